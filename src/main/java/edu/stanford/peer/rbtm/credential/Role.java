package edu.stanford.peer.rbtm.credential;

/**
 * A role A.r: the entities that A puts into its role r.
 */
public class Role implements EntityExpression {
    protected Entity base;
    protected RoleName name;

    /**
     * @param base the entity defining the role.
     * @param name the role name.
     */
    public Role(Entity base, RoleName name) {
        this.base = base;
        this.name = name;
    }

    /** Creates the role base.name from two names. */
    public Role(String base, String name) {
        this(new SimpleEntity(base), new SimpleRoleName(name));
    }

    /** Creates the role base.name. */
    public Role(Entity base, String name) {
        this(base, new SimpleRoleName(name));
    }

    /** Returns the entity defining this role (A in A.r). */
    public Entity getBase() {
        return base;
    }

    /** Returns the role name (r in A.r). */
    public RoleName getName() {
        return name;
    }

    /** Roles are equal when their base names and role names are. */
    public boolean equals(Object o) {
        if (!(o instanceof Role))
            return false;
        Role r = (Role) o;
        return base.getName().equals(r.base.getName()) && name.equals(r.name);
    }

    public int hashCode() {
        return base.getName().hashCode() * 31 + name.hashCode();
    }

    /** Returns "A.r". */
    public String toString() {
        return base.getName() + "." + name;
    }
}
