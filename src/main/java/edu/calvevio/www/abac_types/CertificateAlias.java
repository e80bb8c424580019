package edu.calvevio.www.abac_types;

/**
 * A certificate alias: the result of addCertificate and the request of removeCertificate.
 */
public class CertificateAlias implements java.io.Serializable {
    private String alias;

    public CertificateAlias() {
    }

    public CertificateAlias(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
