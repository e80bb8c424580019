package com.obravex.abac.process;

import com.obravex.abac.test.PropertiesObserver;

import edu.stanford.peer.rbtm.credential.Credential;
import edu.stanford.peer.rbtm.credential.Entity;
import edu.stanford.peer.rbtm.credential.EntityExpression;
import edu.stanford.peer.rbtm.credential.RoleName;
import edu.stanford.peer.rbtm.credential.StaticCredential;
import edu.stanford.peer.rbtm.engine.GraphEngine;

import java.util.HashMap;
import java.util.LinkedList;

public class NegotiationContext {
	protected FrontierManager frontier;
	
	protected Strategy  strategy;
		
	protected TTG trustGraph;
	
	protected Entity oppo;
	
	protected GraphEngine oppoCred;
	
	protected PropertiesObserver observer;
	
	public NegotiationContext() {
		
	}
	
	/**
	 * Normal constructor which sets up the frontier, the TTG and the
	 * Strategy for this entity.  The context registers itself in the
	 * given map under "context" before the strategy is created.
	 * 
	 * @param mediationInfo
	 * <ul>
	 * <li> EntityID - The entity here should be the self ID
	 * <li> Peer - The opponent that this entity will negotiate with
	 * <li> Strategy - The properties used to create the strategy
	 * </ul>
	 */
	public NegotiationContext(HashMap mediationInfo) {
		Entity self = (Entity)mediationInfo.get("EntityID");
		Entity peer = (Entity)mediationInfo.get("Peer");
		// Must happen before the strategy is built, because StrategyFactory.getStrategy(HashMap)
		// reads this context back out of the map under "context".
		mediationInfo.put("context",this);
		
		/* Frontier Section */
		frontier = FrontierManager.getFrontier(self);
		// Frontiers are shared per self entity, so one is created from mediationInfo only when
		// none exists yet.
		if(frontier == null) {
			FrontierManager.addFrontier(mediationInfo);
			frontier = FrontierManager.getFrontier(self);
		}
		
		if (frontier == null) System.out.println("WARNING: frontiers are null!!");
		
		oppo = peer;
		// The TTG comes after the frontier because its constructor picks its credential engine
		// from getFrontier(). Until the strategy below is assigned, getStrategy() is null, so no
		// node may be added to the graph in between.
		observer = new PropertiesObserver(self);
		
		/* Trust TTG Section */
		trustGraph = new TTG(this); 
		trustGraph.addObserver(observer);
		// The opponent's credentials are those the graph checks received evidence against.
		oppoCred = trustGraph.oppoCreds;
		
		/* Strategy Section */
		strategy = StrategyFactory.getStrategy(mediationInfo);
		strategy.addObserver(observer);		
	}
	
	public TTG getGraph() {
		return trustGraph;
	}
	
	public Strategy getStrategy() {
		return strategy;
	}
	
	public Entity getOpponent() {return oppo;}
	
	public FrontierManager getFrontier() {
		return frontier;
	}
	
	public Entity getSelf() {
		// Fails with a NullPointerException if no frontier could be obtained in the constructor.
		return frontier.getSelf();
	}	

	public void addCredentials(LinkedList otherCreds) {
		oppoCred.addCredentials(otherCreds);
	}
	
	public boolean isTraceable(StaticCredential cred){
		return frontier.isSelfReachable(cred);
	}

	public boolean subjectTracesAll(RoleName name) {
		return frontier.subjectTracesAll(name);
	}

	public EntityExpression getAck(EntityExpression e) {
		return frontier.getAck(e);
	}

	/**
	 * Returns the AC that caused the given cred to be backward traceable to self
	 */
	public EntityExpression getAC(Credential cred) {
		return frontier.getAC(cred);
	}
	
	public String toString() {
		StringBuffer buff = new StringBuffer("[NegotiationContext ");
		buff.append(frontier).append(", ");
		buff.append(trustGraph).append(", ");
		buff.append(strategy).append("]");
		return buff.toString();
	}
}
