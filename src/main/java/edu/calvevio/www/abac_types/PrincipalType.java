package edu.calvevio.www.abac_types;

/**
 * A principal, by local name or by federation id (the name's bytes).
 */
public class PrincipalType implements java.io.Serializable {
    private String localname;
    private byte[] fedid;

    public PrincipalType() {
    }

    public String getLocalname() {
        return localname;
    }

    public void setLocalname(String localname) {
        this.localname = localname;
    }

    public byte[] getFedid() {
        return fedid;
    }

    public void setFedid(byte[] fedid) {
        this.fedid = fedid;
    }
}
