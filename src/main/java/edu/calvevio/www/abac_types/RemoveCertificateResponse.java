package edu.calvevio.www.abac_types;

/**
 * Result of the removeCertificate operation: the removed alias, or null.
 */
public class RemoveCertificateResponse implements java.io.Serializable {
    private String alias;

    public RemoveCertificateResponse() {
    }

    public RemoveCertificateResponse(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
