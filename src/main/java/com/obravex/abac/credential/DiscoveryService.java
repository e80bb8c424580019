package com.obravex.abac.credential;

import edu.stanford.peer.rbtm.credential.EntityExpression;
import edu.stanford.peer.rbtm.credential.Role;
import edu.stanford.peer.rbtm.credential.SimpleEntity;
import edu.stanford.peer.rbtm.credential.StaticCredential;
import edu.stanford.peer.rbtm.engine.GraphEngine;
import edu.stanford.rt.credential.RTContext;
import edu.stanford.rt.parser.RTParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.util.Iterator;
import java.util.Vector;

/**
 * A local, authoritative list of discovery records: RTML credential-domain
 * documents. Queries by issuer, defined role or subject answer with the whole
 * documents holding a matching credential, or with "null" when none does.
 * <p>
 * The policy file holds the documents one after another, each beginning at a
 * line that starts with its XML prolog ("&lt;?xml"). A document that does not
 * parse is skipped.
 */
public class DiscoveryService {
  /** The answer standing for "no credentials found". */
  static final String[] NONE = { "null" };

  protected RTParser parser = new RTParser();
  protected RTContext context = new RTContext(parser);
  /** The documents, in the order they were added. */
  protected Vector documents = new Vector();
  /** For each document, an engine over its credentials. */
  protected Vector engines = new Vector();

  /** Loads the discovery records of the file. */
  public DiscoveryService(String policyFile) {
    try {
      Iterator i = readDocuments(policyFile).iterator();
      while(i.hasNext()) addCredentialDomain((String)i.next());
    } catch (Exception ex) {
      System.err.println("Cannot read discovery records from " + policyFile + ": " + ex);
    }
  }

  /** Adds a credential-domain document; a malformed one is skipped. */
  public synchronized void addCredentialDomain(String xml) {
    try {
      xml = xml.trim();
      GraphEngine engine = new GraphEngine();
      engine.addCredentials(RtmlEngine.convert(
          parser.parseCredentialDomain(new ByteArrayInputStream(xml.getBytes("UTF-8")), context)));
      if(!xml.startsWith("<?xml")) xml = "<?xml version=\"1.0\"?>\n" + xml;
      documents.add(xml);
      engines.add(engine);
    } catch (Exception ex) {
      System.err.println("Skipping credential domain: " + ex.getMessage());
    }
  }

  /** Documents holding a credential issued by the entity. */
  public synchronized String[] getCredentialsIssuedBy(String issuer) {
    Vector found = new Vector();
    for(int i = 0; i < engines.size(); i++) {
      if(!engine(i).getCredentialsIssuedBy(new SimpleEntity(issuer)).isEmpty())
        found.add(documents.get(i));
    }
    return answer(found);
  }

  /** Documents holding a credential defining entity.role. */
  public synchronized String[] findCredentialsDefiningRole(String entity, String role) {
    Vector found = new Vector();
    for(int i = 0; i < engines.size(); i++) {
      if(engine(i).findCredentialsDefiningRole(new Role(entity, role)).hasNext())
        found.add(documents.get(i));
    }
    return answer(found);
  }

  /** Documents holding a credential whose subject is the expression (or an intersection with it). */
  public synchronized String[] findCredentialsBySubject(String subject) {
    Vector found = new Vector();
    try {
      EntityExpression expr = StaticCredential.getEntityExpression(subject);
      for(int i = 0; i < engines.size(); i++) {
        if(engine(i).findCredentialsBySubject(expr).hasNext())
          found.add(documents.get(i));
      }
    } catch (Exception ex) {
      System.err.println("Bad subject " + subject + ": " + ex.getMessage());
    }
    return answer(found);
  }

  protected GraphEngine engine(int i) {
    return (GraphEngine)engines.get(i);
  }

  protected static String[] answer(Vector found) {
    return found.isEmpty() ? NONE : (String[])found.toArray(new String[found.size()]);
  }

  /**
   * Reads a file of credential-domain documents, splitting it at the lines
   * that start with an XML prolog.
   */
  public static Vector readDocuments(String file) throws Exception {
    Vector docs = new Vector();
    BufferedReader in = new BufferedReader(new FileReader(file));
    StringBuffer doc = null;
    try {
      String line;
      while((line = in.readLine()) != null) {
        if(line.startsWith("<?xml")) {
          if(doc != null) docs.add(doc.toString());
          doc = new StringBuffer();
        }
        if(doc != null) doc.append(line).append('\n');
      }
    } finally {
      in.close();
    }
    if(doc != null) docs.add(doc.toString());
    return docs;
  }
}
