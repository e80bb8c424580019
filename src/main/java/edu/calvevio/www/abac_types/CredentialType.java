/*
 * Pairs a role with the expression that qualifies for it, and can carry the credential's XML text
 * and X.509 form alongside; it travels inside EvidenceType and UpdateRequest arrays.
 */
package edu.calvevio.www.abac_types;

/**
 * A credential "role <- requirement", optionally with its XML text or X.509 attribute certificate.
 */
public class CredentialType implements java.io.Serializable {
    private RoleType role;
    private EntityType requirement;
    private String xml;
    private String x509;

    public CredentialType() {
    }

    /**
     * Copies all four arguments as given; either text form may be null when only the structured
     * role and requirement are sent.
     */
    public CredentialType(RoleType role, EntityType requirement, String xml, String x509) {
        this.role = role;
        this.requirement = requirement;
        this.xml = xml;
        this.x509 = x509;
    }

    public RoleType getRole() {
        return role;
    }

    public void setRole(RoleType role) {
        this.role = role;
    }

    public EntityType getRequirement() {
        return requirement;
    }

    public void setRequirement(EntityType requirement) {
        this.requirement = requirement;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    public String getX509() {
        return x509;
    }

    public void setX509(String x509) {
        this.x509 = x509;
    }
}
