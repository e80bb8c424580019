package edu.stanford.peer.rbtm.credential;

import java.io.Serializable;

/**
 * The name part of a role (r in A.r).
 */
public interface RoleName extends Serializable {
}
