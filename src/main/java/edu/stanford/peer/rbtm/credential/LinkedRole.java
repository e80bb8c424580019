package edu.stanford.peer.rbtm.credential;

/**
 * A linked role A.r1.r2: the union of B.r2 for every entity B in A.r1.
 */
public class LinkedRole implements EntityExpression {
    protected Role first;
    protected RoleName second;

    /**
     * @param first the linking role A.r1.
     * @param second the second role name r2.
     */
    public LinkedRole(Role first, RoleName second) {
        this.first = first;
        this.second = second;
    }

    /** Creates first.second. */
    public LinkedRole(Role first, String second) {
        this(first, new SimpleRoleName(second));
    }

    /** Returns the linking role A.r1. */
    public Role getFirstRole() {
        return first;
    }

    /** Returns the role name r2. */
    public RoleName getSecondRoleName() {
        return second;
    }

    public boolean equals(Object o) {
        if (!(o instanceof LinkedRole))
            return false;
        LinkedRole l = (LinkedRole) o;
        return first.equals(l.first) && second.equals(l.second);
    }

    public int hashCode() {
        return first.hashCode() * 31 + second.hashCode();
    }

    /** Returns "A.r1.r2". */
    public String toString() {
        return first + "." + second;
    }
}
