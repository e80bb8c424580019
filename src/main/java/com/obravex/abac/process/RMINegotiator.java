package com.obravex.abac.process;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * A negotiator exported for RMI, so its peer may run in another process:
 * messages pass through remote calls of receive.
 */
public class RMINegotiator extends StaticNegotiator implements Negotiator {

	public RMINegotiator(NegotiationContext nc) throws RemoteException {
		super(nc);
		UnicastRemoteObject.exportObject(this, 0);
	}
}
