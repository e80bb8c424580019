package edu.stanford.peer.rbtm.engine;

import edu.stanford.peer.rbtm.credential.EntityExpression;

/**
 * Simple filter: nothing but the root is expanded, so a search stops after
 * the credentials that define the searched role.
 */
public class Simp implements Filter {
    public Simp() {
    }

    public boolean goesThrough(EntityExpression node) {
        return false;
    }
}
