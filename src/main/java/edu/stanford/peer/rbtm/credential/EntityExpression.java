package edu.stanford.peer.rbtm.credential;

import java.io.Serializable;

/**
 * Any RT0 expression that denotes a set of entities: an entity, a role,
 * a linked role or an intersection.
 */
public interface EntityExpression extends Serializable {
}
