/*
 * Pairs a simple role with a traceability string and is sent in the traces array of UpdateRequest;
 * the string is not checked against any fixed set of values.
 */
package edu.calvevio.www.abac_types;

/**
 * How a role can be traced (for example "IssuerTracesAll").
 */
public class RoleTraceability implements java.io.Serializable {
    private SimpleRoleType role;
    private String traceability;

    public RoleTraceability() {
    }

    public SimpleRoleType getRole() {
        return role;
    }

    public void setRole(SimpleRoleType role) {
        this.role = role;
    }

    public String getTraceability() {
        return traceability;
    }

    public void setTraceability(String traceability) {
        this.traceability = traceability;
    }
}
