package com.obravex.abac.process;

import java.io.Serializable;

/**
 * A change to the trust target graph. Operations are performed on the local
 * graph and sent to the peer in messages, which performs them on its own.
 */
public abstract class Operation implements Serializable {
	public abstract void perform(TTG graph);
}
