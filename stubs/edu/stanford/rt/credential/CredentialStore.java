/*
 * Stand-in for the RTML library's credential store: the parser it was made
 * with and the credential domains added to it.
 */
package edu.stanford.rt.credential;

import edu.stanford.rt.parser.RTParser;

import java.util.Vector;

public class CredentialStore {
    private RTParser parser;
    private Vector domains = new Vector();

    public CredentialStore(RTParser parser) {
        this.parser = parser;
    }

    public void addCredentialDomain(CredentialDomain domain) {
        domains.add(domain);
    }
}
