package com.obravex.abac.test;

import com.obravex.abac.process.Negotiator;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Serves negotiators for the entities it has loaded, to peers that ask
 * over RMI.
 */
public interface NegotiatorFactory extends Remote {
	public Remote getNegotiator(String entity, Negotiator peer) throws RemoteException;

	public void kill() throws RemoteException;
}
