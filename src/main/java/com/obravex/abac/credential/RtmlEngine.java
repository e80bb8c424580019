package com.obravex.abac.credential;

import edu.stanford.peer.rbtm.credential.CredentialParsingException;
import edu.stanford.peer.rbtm.engine.GraphEngine;
import edu.stanford.rt.credential.CredentialDomain;
import edu.stanford.rt.credential.CredentialStore;

import java.util.StringTokenizer;
import java.util.Vector;

  /** Graph engine over the credentials of RTML credential domains. */
public class RtmlEngine 
extends GraphEngine 
{
  /** The store holding the credential domains added to this engine. */
  protected CredentialStore store;

  public RtmlEngine() {
  }

  public RtmlEngine(CredentialStore store) {
    this.store = store;
  }

  /** Adds the domain to the store and its credentials to this engine. */
  public void addDomain(CredentialDomain domain) throws CredentialParsingException {
    if(store != null) store.addCredentialDomain(domain);
    addCredentials(convert(domain));
  }

  /** Converts the domain's credential lines into RtmlCredentials. */
  public static Vector convert(CredentialDomain domain) throws CredentialParsingException {
    Vector creds = new Vector();
    StringTokenizer lines = new StringTokenizer(domain.getCredentialElement().getTextContent(), "\n");
    while(lines.hasMoreTokens()) {
      String line = lines.nextToken().trim();
      if(line.length() > 0) creds.add(new RtmlCredential(line, domain));
    }
    return creds;
  }
}
