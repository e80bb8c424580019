package com.obravex.abac.credential;

import com.obravex.abac.test.RtmlTest;

import edu.stanford.peer.rbtm.credential.Entity;
import edu.stanford.peer.rbtm.credential.EntityExpression;
import edu.stanford.peer.rbtm.credential.Intersection;
import edu.stanford.peer.rbtm.credential.LinkedRole;
import edu.stanford.peer.rbtm.credential.Role;
import edu.stanford.peer.rbtm.credential.SimpleEntity;
import edu.stanford.peer.rbtm.util.ResultEvidenceMap;
import edu.stanford.rt.credential.CredentialDomain;
import edu.stanford.rt.credential.CredentialStore;
import edu.stanford.rt.credential.RTContext;
import edu.stanford.rt.parser.RTParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

  /** Engine that finds credentials by querying remote discovery services. */
public class DDEngine 
extends RtmlEngine 
{
  /** The credential parser used by this engine. */
  protected RTParser parser;
  /** The RT context used by this engine. */
  protected RTContext context;

  /** 
   * Maps entities to the locations of their discovery services. 
   */
  protected Properties lookupMap = new Properties();
  /** Property name for the discovery port. */
  static String PORT_PROPERTY = "com.obravex.abac.discovery.port";

  /** Creates a new DDEngine for doing lookups in DDE. 
   * This reads from the hashMap all objects needing for this object.
   * @param config - holds the parser, context, store and the
   * entity to location mappings used by this engine.
   */
  public DDEngine(HashMap config) {
    parser = (RTParser)config.get("DDEParser");
    context = (RTContext)config.get("DDEContext");
    lookupMap = (Properties)config.get("PrepInfo");
    store = (CredentialStore)config.get("DDEStore");     
    try {
      if(context == null) context = new RTContext(parser);
      if(store == null) {
        store = (CredentialStore)config.get("CredentialStore"); 
        if(store == null) {
          store = new CredentialStore(parser);
        }
      }
    } catch (Exception ex) { //Issues creating store.
      ex.printStackTrace();
    }

  }

  /** Creates the URL used to contact the discovery store. */
  protected URL createURL(String host, String operation, String expression) {
    StringBuffer buff = new StringBuffer("http://");
    buff.append(host).append("?");
    buff.append(operation).append("=").append(expression);

    try {
      System.out.println("Constructing url = " + buff);
      return new URL(buff.toString());
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return null;
  }

  /** Parses the Output of the URL into Credential Domains. 
   * Input may be a nullified set of credentials where the word "null"
   * stands in place of a document.  This means no credentials were found.
   * */
  protected Vector parseOutput(URL url) {
    Vector documents = new Vector();
    String xml;
    StringWriter out = null;
    try (InputStream in = url.openConnection().getInputStream()) {
      BufferedReader buffedReader = new BufferedReader(new InputStreamReader(in));

      out = new StringWriter(); 
      out.write(buffedReader.readLine());
      while(true) {
        String line = buffedReader.readLine();
        if(line == null) break;
        if(line.startsWith("<?xml")) {
          //Each XML prolog starts a new credential domain document.
          documents.add(out.getBuffer().toString());
          out = new StringWriter();
        } 
        out.write(line);
        out.write("\n");
      }
    } catch (Exception ex) {
      //Reading stops on any connection or stream failure.
    }
    if(out != null) documents.add(out.getBuffer().toString());
          
    for(int cnt = 0; cnt < documents.size(); cnt++) {
      try {
      xml = (String)documents.get(cnt);
      //To check for nullified sets. 
      if(xml.equals("null")) {
        documents.remove(cnt--);
      } else {
        System.out.println("---------begin xml-------");
        System.out.println(xml);
        System.out.println("----------end xml--------");
        InputStream in = new ByteArrayInputStream(xml.getBytes());
        documents.set(cnt, parser.parseCredentialDomain(in, context));
      }
      } catch (Exception ex) {
        ex.printStackTrace();
        //If the record was badly formatted, ignore it.
        documents.remove(cnt--);
      }
    }
    return documents;
  }

  /** Returns the location where we can find the credentials for this object. */
  protected String getLocation(EntityExpression expr) {
    String base;
    if(expr instanceof Entity) {
      base = expr.toString();
    } else if(expr instanceof Role) {
	  base = ((Role)expr).getBase().toString();
    } else if(expr instanceof LinkedRole) {
	  base = ((LinkedRole)expr).getFirstRole().getBase().toString();
    } else if(expr instanceof Intersection) {
      base = getLocation((EntityExpression)((Intersection)expr).getParts().next());
    } else {
      base = new String();
    }
    System.out.println("getting url for " + base);
    return lookupMap.getProperty(base);
  }

  /** Queries the Discovery service for credentials using the given url 
   *  and returns a vector of all credentials found.*/
  protected Vector discover(String operation, EntityExpression expr) {
    URL url = createURL(getLocation(expr), operation, RtmlExpression.toString(expr));
    Vector v = parseOutput(url);
    //The credential domains that are contacted are added to this engine.
    Vector results = new Vector(v.size());
    Iterator domains = v.iterator();
    while(domains.hasNext()) {
      CredentialDomain d = (CredentialDomain)domains.next();
      try {
        addDomain(d);
        Iterator creds = RtmlEngine.convert(d).iterator();
        while(creds.hasNext()) {
          RtmlCredential cred = (RtmlCredential)creds.next();
          results.add(cred);
          System.out.println("-----+Adding " + cred);
        }
      } catch (Exception ex) { 
        System.err.println("Error with credential domain " + d.getHashID());
        ex.printStackTrace();
      }
    }    

    return results;
  }

  /** Returns an iterator over all discovered static credentials 
   * that define the given role. */
  @Override
  public synchronized Iterator findCredentialsDefiningRole(Role r) {
    return discover("Defines", r).iterator();
  }

  /** Returns all discovered static credentials 
   * that are issued by the given entity. */
  @Override
  public synchronized Collection getCredentialsIssuedBy(Entity e) {
    return discover("Issuer", e);
  }

  /** Returns an iterator over all discovered static credentials 
   * that have a subject of the given entity expression. */
  @Override
  public synchronized Iterator findCredentialsBySubject(EntityExpression s) {
    return discover("Subject", s).iterator();
  }

  /** Test for the DDEngine. */
  public static void main(String[] args) {
    if(System.getProperty("edu.stanford.rt.SystemDomain") == null)
      System.setProperty("edu.stanford.rt.SystemDomain", "../rtml/schemas/SystemSpec.xml");
    HashMap conf = new HashMap(6);
    Properties prepInfo = new Properties();
    prepInfo.setProperty("SE", "discovery.example:8180/demo/se-discovery");
    prepInfo.setProperty("SAdmir!FakeHashKeySAdmir", "discovery.example:8180/demo/se-discovery");
    prepInfo.setProperty("US", "discovery.example:8180/demo/us-discovery");
    prepInfo.setProperty("USEUCOM", "discovery.example:8180/demo/us-discovery");
    prepInfo.setProperty("USSH!FakeHashKeyUSSH", "discovery.example:8180/demo/us-discovery");
    prepInfo.setProperty("USN", "discovery.example:8180/demo/us-discovery");
    prepInfo.setProperty("RADMSmith", "discovery.example:8180/demo/us-discovery");

    conf.put("PrepInfo", prepInfo);

    Properties rtml = new Properties(System.getProperties());
    if(rtml.getProperty("DDEStore") == null)
      rtml.setProperty("DDEStore", "test/rtml/dde-client.xml");
    conf.put("RTML", rtml);

    RtmlTest.parseDiscoveryStore(conf);
    
    
    try {
      DDEngine engine = new DDEngine(conf);
      ResultEvidenceMap map = engine.backwardSearch(new Role("SAdmir!FakeHashKeySAdmir", "getsSLocs"));
      Collection v = map.resultSet();
      Iterator i = v.iterator();
      while(i.hasNext()) {
        System.out.println("--------------------");
        Object result = i.next();
        System.out.println(result.toString());
        System.out.println(map.getResultEvidence(result).toString());
      }
      System.out.println("--------------------");

      map = engine.forwardSearch(new SimpleEntity("USSH!FakeHashKeyUSSH"));
      v = map.resultSet();
      i = v.iterator();
      while(i.hasNext()) {
        System.out.println("--------------------");
        Object result = i.next();
        System.out.println(result.toString());
        System.out.println(map.getResultEvidence(result).toString());
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
