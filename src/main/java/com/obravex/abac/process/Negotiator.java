package com.obravex.abac.process;

import edu.stanford.peer.rbtm.credential.Entity;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A party of a negotiation: it takes the peer's message, processes it and
 * returns its own changes.
 */
public interface Negotiator extends Remote {
	public Entity getSelf() throws RemoteException;

	public Message receive(Message msg) throws Exception;
}
