package edu.stanford.peer.rbtm.credential;

/**
 * A role name given by a plain string.
 */
public class SimpleRoleName implements RoleName {
    protected String name;

    /** @param name the role name; surrounding whitespace is dropped. */
    public SimpleRoleName(String name) {
        this.name = name.trim();
    }

    public boolean equals(Object o) {
        return (o instanceof SimpleRoleName) && name.equals(((SimpleRoleName) o).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
