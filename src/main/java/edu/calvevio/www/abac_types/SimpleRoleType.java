/*
 * Building block of the other role beans: RoleType, LinkedRoleType and EntityType each hold one,
 * and the principal it names may be given by local name or federation id.
 */
package edu.calvevio.www.abac_types;

/**
 * A role A.r: a principal and a role name.
 */
public class SimpleRoleType implements java.io.Serializable {
    private PrincipalType principal;
    private String rolename;

    public SimpleRoleType() {
    }

    public SimpleRoleType(PrincipalType principal, String rolename) {
        this.principal = principal;
        this.rolename = rolename;
    }

    public PrincipalType getPrincipal() {
        return principal;
    }

    public void setPrincipal(PrincipalType principal) {
        this.principal = principal;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }
}
