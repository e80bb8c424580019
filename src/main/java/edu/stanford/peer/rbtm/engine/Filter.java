package edu.stanford.peer.rbtm.engine;

import edu.stanford.peer.rbtm.credential.EntityExpression;

/**
 * Decides how far a backward search goes.  The root of a search is always
 * expanded; any other expression the filter stops becomes a result of the
 * search (a frontier expression).
 */
public interface Filter {
    /** Returns whether the search may expand the given expression. */
    boolean goesThrough(EntityExpression node);
}
