package edu.stanford.peer.rbtm.credential;

import java.io.Serializable;

/**
 * Any credential that policies can refer to.
 */
public interface Credential extends Serializable {
}
