package com.obravex.abac.test;

import com.obravex.abac.process.FrontierManager;
import com.obravex.abac.process.NegotiationContext;
import com.obravex.abac.process.Negotiator;
import com.obravex.abac.process.RMINegotiator;

import edu.stanford.peer.rbtm.credential.Entity;
import edu.stanford.peer.rbtm.credential.SimpleEntity;

import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;

/**
 * An instance of this class is created as a client. It initializes its
 * configuration and loads its list of frontiers, and then waits for requests
 * from parent proxy authentication services.
 * 
 */
public class ClientAuthenticationService extends UnicastRemoteObject implements
		NegotiatorFactory {
	/**
	 * Keyed by the Entity read from each file's "EntityID". getNegotiator looks up with a new
	 * SimpleEntity, so the lookup relies on Entity equality and hashing.
	 */
	static HashMap<Entity, HashMap<String, Object>> configs = 
        new HashMap<Entity, HashMap<String, Object>>();

	static {
	    try {
	        // Runs once at class load, so the default-port registry exists before main rebinds the
	        // service. An exception here, such as a registry already running, is only printed.
	        LocateRegistry.createRegistry(java.rmi.registry.Registry.REGISTRY_PORT);
	        
	    }
	    catch (Exception ex) {
	        ex.printStackTrace();
	        
	    }

	}
	public static final int PORT = 6666;

	FrontierManager frontiers;

	boolean isDone = false;

	public ClientAuthenticationService(int port) throws RemoteException {

	}

	public ClientAuthenticationService() throws RemoteException {
		this(PORT);
	}

	public synchronized Remote getNegotiator(String entity, Negotiator peer)
			throws RemoteException {
		// Only entities whose frontier was added in main are served. Any other name gets null
		// instead of a stub.
		if (!FrontierManager.getFrontiers().contains(entity)) {
			return null;
		}
		Entity self = new SimpleEntity(entity);

		Entity oppo = peer.getSelf();
		HashMap<String, Object> config = configs.get(self);
		// This writes into the stored config map, so each request replaces the "Peer" left by the
		// previous request for the same entity; requests are served one at a time.
		config.put("Peer", oppo);
		NegotiationContext context = new NegotiationContext(config);
		TextGraphObserver observer = new TextGraphObserver(entity);

		RMINegotiator agent = null;
		Remote stub = null;
		System.out.println("Received request for " + entity + " from "
				+ oppo.toString());
		try {
			agent = new RMINegotiator(context);

			context.getGraph().addObserver(observer);

			// If construction or export throws, stub stays null and the caller receives null.
			stub = (agent == null ? null : this.toStub(agent));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		System.out.println("agent = " + agent);
		System.out.println("stub = " + stub);
		return stub;
	}
	public void kill() throws RemoteException {
		isDone = true;
	}

	public static void main(String[] arg) {

		System.out.print("Loading from ");
		for (int i = 0; i < arg.length; i++) {
			System.out.print(arg[i]);
			HashMap<String, Object> config = TestEngine.loadConfiguration(arg[i]);
			Entity id = (Entity) config.get("EntityID");
			System.out.println("Loading configuration for " + id);
			// Frontiers are registered before the service is bound, so the membership check in
			// getNegotiator sees every loaded entity.
			FrontierManager.addFrontier(config);
			configs.put(id, config);
		}
		System.out.println(".");
		try {
			ClientAuthenticationService service = new ClientAuthenticationService();
			Naming.rebind("ClientAuthenticationService", service);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
