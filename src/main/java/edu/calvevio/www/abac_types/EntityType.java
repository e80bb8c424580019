/*
 * Mirrors the EntityExpression kinds as an Axis bean, with one nullable field per kind, so a
 * reader tells the kind by which getter returns non-null. Setting one field does not clear the
 * others, so a caller switching kinds must null the old field itself.
 */
package edu.calvevio.www.abac_types;

/**
 * An expression: a principal, a role, a linked role or an intersection (one of them is set).
 */
public class EntityType implements java.io.Serializable {
    private PrincipalType principal;
    private SimpleRoleType role;
    private LinkedRoleType linkedrole;
    private IntersectionType intersection;

    public EntityType() {
    }

    public PrincipalType getPrincipal() {
        return principal;
    }

    public void setPrincipal(PrincipalType principal) {
        this.principal = principal;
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

    public IntersectionType getIntersection() {
        return intersection;
    }

    public void setIntersection(IntersectionType intersection) {
        this.intersection = intersection;
    }
}
