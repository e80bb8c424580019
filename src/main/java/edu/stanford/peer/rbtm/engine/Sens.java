package edu.stanford.peer.rbtm.engine;

import edu.stanford.peer.rbtm.credential.EntityExpression;
import edu.stanford.peer.rbtm.credential.Role;

import java.util.Vector;

/**
 * Sensitivity filter: the search goes on through everything except the
 * sensitive roles.
 */
public class Sens implements Filter {
    protected Vector sensitive;

    /** @param sensitive the sensitive roles (Role). */
    public Sens(Vector sensitive) {
        this.sensitive = sensitive;
    }

    public boolean goesThrough(EntityExpression node) {
        return !(node instanceof Role && sensitive.contains(node));
    }
}
