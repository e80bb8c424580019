package edu.stanford.peer.rbtm.credential;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * An intersection f1 &amp; f2 &amp; ...: the entities that are in every part.
 */
public class Intersection implements EntityExpression {
    protected Vector parts = new Vector();

    /** Creates an empty intersection; add the parts with {@link #and}. */
    public Intersection() {
    }

    /**
     * Adds a part.
     * @return this intersection, so that calls can be chained.
     */
    public Intersection and(EntityExpression part) {
        if (!parts.contains(part))
            parts.add(part);
        return this;
    }

    /** Returns the parts in the order they were added. */
    public Iterator getParts() {
        return parts.iterator();
    }

    /** Intersections are equal when they have the same parts, in any order. */
    public boolean equals(Object o) {
        return (o instanceof Intersection)
            && new HashSet(parts).equals(new HashSet(((Intersection) o).parts));
    }

    public int hashCode() {
        return new HashSet(parts).hashCode();
    }

    /** Returns the parts joined by " &amp; ". */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0)
                buf.append(" & ");
            buf.append(parts.get(i));
        }
        return buf.toString();
    }
}
