package edu.stanford.peer.rbtm.credential;

/**
 * A principal.  Entities are compared by name.
 */
public interface Entity extends EntityExpression, Comparable {
    /** Returns the name of this entity. */
    String getName();
}
