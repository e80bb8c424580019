package edu.calvevio.www.abac_types;

/**
 * A role that a credential defines: either a simple role or a linked role.
 */
public class RoleType implements java.io.Serializable {
    private SimpleRoleType role;
    private LinkedRoleType linkedrole;

    public RoleType() {
    }

    public SimpleRoleType getRole() {
        return role;
    }

    public void setRole(SimpleRoleType role) {
        this.role = role;
    }

    public LinkedRoleType getLinkedrole() {
        return linkedrole;
    }

    public void setLinkedrole(LinkedRoleType linkedrole) {
        this.linkedrole = linkedrole;
    }
}
