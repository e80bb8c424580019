/*
 * Stand-in for the RTML library's credential domain: its hash id and its
 * <Credential> element, whose text holds one RT0 credential per line.
 */
package edu.stanford.rt.credential;

import org.w3c.dom.Element;

public class CredentialDomain {
    private String hashID;
    private Element credential;

    public CredentialDomain(String hashID, Element credential) {
        this.hashID = hashID;
        this.credential = credential;
    }

    public String getHashID() {
        return hashID;
    }

    public Element getCredentialElement() {
        return credential;
    }

    public String toString() {
        return "[CredentialDomain " + hashID + ": " + credential.getTextContent().trim() + "]";
    }
}
