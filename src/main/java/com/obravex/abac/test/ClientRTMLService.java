/*
 * Serves remote requests for negotiators on behalf of locally loaded entities, and offers a small
 * Swing window for re-running frontier discovery. main loads each configuration file named on the
 * command line and registers it with FrontierManager. It stores each config in configs under both
 * the entity's hash and its name, then binds the service in the RMI registry that the static block
 * created, and builds the admin window. A remote caller passes getNegotiator an entity string and
 * its own negotiator, and the matching config feeds a new NegotiationContext and RMINegotiator
 * whose stub is returned. The window's Rediscover button re-initializes the selected entity's
 * frontier from the same config map.
 */
package com.obravex.abac.test;

import com.obravex.abac.credential.RtmlEntity;
import com.obravex.abac.credential.RtmlFrontier;
import com.obravex.abac.process.FrontierManager;
import com.obravex.abac.process.NegotiationContext;
import com.obravex.abac.process.Negotiator;
import com.obravex.abac.process.RMINegotiator;

import edu.stanford.peer.rbtm.credential.Entity;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * An instance of this class is created as a client. It initializes its
 * configuration and loads its list of frontiers, and then waits for requests
 * from parent proxy authentication services.
 * 
 */
public class ClientRTMLService extends UnicastRemoteObject implements
		NegotiatorFactory {
    /**
     * Each loaded config sits under two keys, the entity's hash and its name, so getNegotiator
     * finds it with either string a peer sends.
     */
    static HashMap<String, HashMap<String, Object>> configs = 
		new HashMap<String, HashMap<String, Object>>();

	static {
	    // The registry is created at class load on the default port, so the Naming.rebind call in
	    // main has a local registry to bind into; if creation fails, the exception is printed and
	    // loading goes on.
	    try {
	        LocateRegistry.createRegistry(java.rmi.registry.Registry.REGISTRY_PORT);
	        System.out.println("Creating default registry on port 1099...");
	        
	    }
	    catch (Exception ex) {
	        ex.printStackTrace();
	        
	    }

	}
	public static final int PORT = 6666;

	FrontierManager frontiers;

	boolean isDone = false;

	/**
	 * The object is exported by the implicit no-argument UnicastRemoteObject constructor, so the
	 * port argument takes no part here.
	 */
	public ClientRTMLService(int port) throws RemoteException {

	}

	public ClientRTMLService() throws RemoteException {
		this(PORT);
	}

	/**
	 * Returns null when the entity string is not among FrontierManager's frontiers, and also when
	 * building the negotiator or its stub throws, because that exception is only printed.
	 */
	public synchronized Remote getNegotiator(String entity, Negotiator peer)
			throws RemoteException {
		System.out.println("Looking up negotiator for " + entity);
		if (!FrontierManager.getFrontiers().contains(entity)) {
			return null;
		}
		
		Entity oppo = peer.getSelf();
		HashMap<String, Object> config = configs.get(entity);
		// This mutates the shared config, so "Peer" holds whichever peer asked last for this
		// entity, under both keys; requests are served one at a time, so the context below is
		// built with this request's peer.
		config.put("Peer", oppo);
		NegotiationContext context = new NegotiationContext(config);
		TextGraphObserver observer = new TextGraphObserver(entity);

		RMINegotiator agent = null;
		Remote stub = null;
		System.out.println("Received request for " + entity + " from "
				+ oppo.toString());
		try {
			agent = new RMINegotiator(context);

			// The observer is attached only after the negotiator is built, so it reports graph
			// changes made from that point on.
			context.getGraph().addObserver(observer);

			// toStub returns the stub of the already exported agent, and that stub is what the
			// remote caller uses to talk to this negotiator.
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
		// Holds one display name per file, so the admin list shows each entity once even though
		// configs holds two keys per entity.
		Vector<String> entities = new Vector<String>(arg.length);
		for (int i = 0; i < arg.length; i++) {
			System.out.print("Loading from ");
			System.out.println(arg[i]);
			HashMap<String, Object> config = RtmlTest.loadConfiguration(arg[i]);
			RtmlEntity id = (RtmlEntity) config.get("EntityID");
			FrontierManager.addFrontier(config);

			configs.put(id.getHash(), config);
			configs.put(id.getName(), config);
			entities.add(id.getName());
			System.out.println("\nLoaded configuration for " + id);
		}
		System.out.println(".");
		try {
			ClientRTMLService service = new ClientRTMLService();
			Naming.rebind("ClientRTMLService", service);
			// This sits in the same try as the rebind, so a failed rebind also skips the
			// look-and-feel change; in both cases the window is still built.
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	       final JFrame frame = new JFrame("TTG Callback Admin");
	        final JButton discoverButton = new JButton("Rediscover");
	        final JButton exitButton = new JButton("Exit");
	        final JPanel buttonBar = new JPanel();
	        final JList  list = new JList(entities);
	        JLabel title = new JLabel("Negotiators Running:");
	        final JPanel contents = new JPanel();
	        final JScrollPane listScroller = new JScrollPane(list);
	    	title.setAlignmentX(Component.CENTER_ALIGNMENT);
	        // Preselects the first entity. With no arguments the list is empty and nothing is
	        // selected, so Rediscover returns at its null check.
	        list.setSelectedIndex(0);
	        listScroller.setPreferredSize(new Dimension(250, 80));
	        listScroller.setMinimumSize(new Dimension(250, 80));
	        listScroller.setAlignmentX(Component.CENTER_ALIGNMENT);
	        exitButton.addActionListener(new ActionListener() {

	            public void actionPerformed(ActionEvent ae) {
	                // Ends the JVM, which also stops serving RMI requests.
	                System.exit(0);
	            }

	        });
	        discoverButton.addActionListener(new ActionListener() {

	            public void actionPerformed(ActionEvent ae) {
	            	 String name = (String)list.getSelectedValue();
	            	 if (name == null) return;
	            	 System.out.println("Rediscovering for " + name);
	            	 // The lookup uses the name key, the same string the list shows, and init is
	            	 // then called with that same config map.
	            	 HashMap<String, Object> config = configs.get(name);
	        		 RtmlEntity id = (RtmlEntity) config.get("EntityID");
	            	 RtmlFrontier frontier = (RtmlFrontier)RtmlFrontier.getFrontier(id);
	            	 frontier.init(config);
	               
	            }

	        });
	        contents.setLayout(new BoxLayout(contents, BoxLayout.Y_AXIS));
	        buttonBar.add(discoverButton);
	        buttonBar.add(exitButton);
	        buttonBar.setAlignmentX(Component.CENTER_ALIGNMENT );
	        frame.getContentPane().add(contents);
	        contents.add(Box.createRigidArea(new Dimension(0,5)));
	        contents.add(title);
	        contents.add(Box.createRigidArea(new Dimension(0,5)));
	        contents.add(listScroller);
	        contents.add(buttonBar);
	        frame.pack();
	        frame.setLocation(new Point(100,100));
	        frame.setVisible(true);

	}

}
