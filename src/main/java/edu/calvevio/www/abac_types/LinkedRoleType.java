/*
 * Splits A.r.s into the SimpleRoleType for A.r and the plain string s, so the linking principal is
 * reached through linkingrole.getPrincipal().
 */
package edu.calvevio.www.abac_types;

/**
 * A linked role A.r.s: the linking role A.r and the role name s.
 */
public class LinkedRoleType implements java.io.Serializable {
    private SimpleRoleType linkingrole;
    private String rolename;

    public LinkedRoleType() {
    }

    /**
     * Stores both parts as given, with no check that the role name is non-empty.
     */
    public LinkedRoleType(SimpleRoleType linkingrole, String rolename) {
        this.linkingrole = linkingrole;
        this.rolename = rolename;
    }

    public SimpleRoleType getLinkingrole() {
        return linkingrole;
    }

    public void setLinkingrole(SimpleRoleType linkingrole) {
        this.linkingrole = linkingrole;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }
}
