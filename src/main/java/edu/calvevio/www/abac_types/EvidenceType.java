/*
 * Wraps the credential array of a message; the getter returns the stored array itself, so changes
 * made to it show in this bean.
 */
package edu.calvevio.www.abac_types;

/**
 * The credentials released with a message.
 */
public class EvidenceType implements java.io.Serializable {
    private CredentialType[] credential;

    public EvidenceType() {
    }

    public CredentialType[] getCredential() {
        return credential;
    }

    public void setCredential(CredentialType[] credential) {
        this.credential = credential;
    }
}
