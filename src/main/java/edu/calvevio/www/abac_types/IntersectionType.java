/*
 * Wraps the role array of an intersection; order and duplicates are kept exactly as given, and the
 * getter hands back the stored array.
 */
package edu.calvevio.www.abac_types;

/**
 * An intersection of roles.
 */
public class IntersectionType implements java.io.Serializable {
    private RoleType[] role;

    public IntersectionType() {
    }

    public IntersectionType(RoleType[] role) {
        this.role = role;
    }

    public RoleType[] getRole() {
        return role;
    }

    public void setRole(RoleType[] role) {
        this.role = role;
    }
}
