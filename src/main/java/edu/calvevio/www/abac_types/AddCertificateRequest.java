package edu.calvevio.www.abac_types;

/**
 * Request of the addCertificate operation: an alias and a certificate text.
 */
public class AddCertificateRequest implements java.io.Serializable {
    private String alias;
    private String cert;

    public AddCertificateRequest() {
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }
}
