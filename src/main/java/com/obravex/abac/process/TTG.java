/*
 * Holds one party's trust target graph: nodes indexed by the string form of their goals, plus the
 * delta message of operations to send next. Incoming messages go through update(Message), which
 * first loads the opponent's credentials into a credential engine, then builds evidence chains for
 * the implication edges we verify, then performs each operation. New edges are not applied
 * directly; the add*Edge and setNode methods hand operations to the context's strategy, which
 * later schedules them, and applying them through performNode or performEdge records them in
 * newDelta. reset() closes a turn by moving newDelta to oldDelta. Observers are told of each node,
 * operation, delta and "location" marker.
 */
package com.obravex.abac.process;

import com.obravex.abac.credential.RtmlEngine;
import com.obravex.abac.credential.RtmlFrontier;
import com.obravex.abac.test.Debug;
import com.obravex.abac.trust.Goal;
import com.obravex.abac.trust.LinkingGoal;
import com.obravex.abac.trust.ProcessingState;
import com.obravex.abac.trust.TTGNode;
import com.obravex.abac.trust.TargetNode;
import com.obravex.abac.trust.TrustTarget;

import edu.stanford.peer.rbtm.credential.Entity;
import edu.stanford.peer.rbtm.credential.EntityExpression;
import edu.stanford.peer.rbtm.credential.StaticCredential;
import edu.stanford.peer.rbtm.engine.GraphEngine;
import edu.stanford.rt.credential.CredentialDomain;
import edu.stanford.rt.credential.CredentialStore;
import edu.stanford.rt.credential.RTContext;
import edu.stanford.rt.parser.RTParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

public class TTG extends Observable implements Observer {	
	protected TargetNode root;
	
	/**
	 * Keyed by the goal's toString(), so two goals with the same string form share one node.
	 */
	protected Hashtable indexByTT = new Hashtable();
	
	protected Message oldDelta = new Message();
	
	protected Message newDelta = new Message();
	
	/**
	 * Evidence already sent in an earlier delta; reset() uses it to drop repeats from the next
	 * one.
	 */
	protected HashSet outCache = new HashSet();
	
	protected GraphEngine oppoCreds = null;
	
	protected RTParser parser = null;
	
	protected RTContext rtc = null;
	
	protected NegotiationContext context;
	
	/**
	 * The engine must match the frontier's credential form: with an RtmlFrontier, evidence arrives
	 * as XML strings, parsed with parser and rtc into an RtmlEngine. If that setup throws, the
	 * error is only logged and oppoCreds stays null.
	 */
	public TTG(NegotiationContext context) {
		this.context = context;
		if(context.getFrontier() instanceof RtmlFrontier) {
			try {
				parser = new RTParser();
				rtc = new RTContext(parser);
				oppoCreds = new RtmlEngine(new CredentialStore(parser));
				
			} catch (Exception ex) {
				debug("rtml",ex.getMessage());
			}
		} else {
			oppoCreds = new GraphEngine();
		}
	}
	
	/**
	 * Passes notifications from observed objects on to this graph's own observers unchanged.
	 */
	public void update(Observable o, Object arg) {
		setChanged();
		notifyObservers(arg);
	}
	
	public Iterator getNodes() {
		return indexByTT.values().iterator();
	}
	
	/**
	 * Returns the ttgnode for this goal. In the case where one exists
	 * for that goal, it will be returned, otherwise one is initialized
	 * and returned.  This call will allow for easier recusive creations
	 * of all the children goals subgoals.
	 * 
	 * @param key
	 * 		A goal which identifies whether or not the node
	 * 		exists.  It may be a trusttarget, linking target,
	 * 		or any other goal
	 */
	public TTGNode getNode(Goal key) {
		// Creates the node only when none is indexed for the goal's string form. If createNode
		// throws, the trace is printed and null is returned.
		TTGNode node = getNodeByHash(key);
		if(node == null) {
			try {
				node = TTGNode.createNode(key);
				putNodeByHash(node);
				debug("node","initialized node for " + key);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			debug("node","found node for " + key);
		}
		return node;
	}
	
	public TTGNode getNodeByHash(Goal key) {
		return (TTGNode)indexByTT.get(key.toString());
	}
	
	/**
	 * Indexes the node by its goal, initializes it, hands it to the
	 * strategy and notifies the observers.
	 * 
	 * @param node
	 */
	public void putNodeByHash(TTGNode node) {
		// The node is indexed before init and the strategy calls, so any getNode for the same goal
		// made during them finds this node instead of creating a second one.
		// StingyStrategy.addNewNode counts it towards ending the turn when we are its verifier and
		// it is verifier-processed.
		indexByTT.put(node.getGoal().toString(),node);
		debug("node","putting "+node.getGoal());
		node.init(context);
		context.getStrategy().addToWorklist(node);
		context.getStrategy().addNewNode(node);
		setChanged();
		notifyObservers(node);
	}
	
	public void putRoot(TargetNode node) {
		debug("root","putting root" + node);
		root = node;
		setChanged();
		notifyObservers(node);
	}
	
	public void reset() {
		Object potential;
		// Removes from newDelta any evidence already in outCache and records the rest. For
		// example, a credential sent in one turn and produced again in the next is left out of the
		// second delta.
		Iterator i = newDelta.getEvidence();
		while(i.hasNext()) {
			potential = i.next();
			if(outCache.contains(potential))
				i.remove();
			else
				outCache.add(potential);
		}		
		oldDelta = newDelta;
		newDelta = new Message();
		setChanged();
		notifyObservers(oldDelta);		
	}
	
	public Message getChanges() {
		return newDelta;
	}

	/**
	 * True only for non-linking implication edges whose parent goal names us as verifier; these
	 * are the edges whose evidence update(Message) rebuilds from the opponent's credentials. The
	 * linking check comes first, so such an edge is rejected even if it also counts as an
	 * ImplicationEdge.
	 */
	public boolean verifyEvidence(Operation op) {
		Entity self = context.getSelf();
		
		if(op instanceof LinkingImplicationEdge) {
			return false;
		}
		
		if(op instanceof ImplicationEdge) {
			Goal g = ((EdgeOperation)op).getParent();
			debug("message","verifying operation " + op);
			return self.equals(g.getVerifier());
		} 
			
		debug("message","not verifying operation " + op);
		return false;
	}
	
	/**
	 * The counterpart of verifyEvidence: we attach evidence when the opponent verifies the parent.
	 * The cast fails for an operation that is not an EdgeOperation; performEdge only calls this
	 * for edges.
	 */
	public boolean provideEvidence(Operation edge) {
		// Evidence is provided when we are not the verifier of the parent
		EdgeOperation edgeOp = (EdgeOperation)edge;
		Goal g = edgeOp.getParent();
		Entity self = context.getSelf();
		return !self.equals(g.getVerifier());
	}
	
	/**
	 * All evidence is loaded before any operation runs, so chain searches for operations in the
	 * same message already see its credentials. String evidence needs the RTML parser and engine;
	 * anything else is cast to StaticCredential.
	 */
	public void update(Message msg) throws Exception {
		setChanged();
		notifyObservers("location = remote");
		Iterator ev = msg.getEvidence();
		
		while(ev.hasNext()) {
			Object eObj = ev.next();
			if(eObj instanceof String) {
				String xml = (String)eObj;
				InputStream in = new ByteArrayInputStream(xml.getBytes());
				CredentialDomain domain = parser.parseCredentialDomain(in, rtc);
				((RtmlEngine)oppoCreds).addDomain(domain);
				
				debug("message","received evidence = " + domain);
			}  else {
				StaticCredential cred = (StaticCredential)eObj;
				Debug.rbtmStart();
				oppoCreds.addCredential(cred);
				Debug.rbtmStop();
				debug("message","received evidence = " + cred);
			}
		}
		
		Iterator operations = msg.getOperations();
		while(operations.hasNext()) {
			Operation op = (Operation)operations.next();
			debug("message","performing op "+op);
			
			if(verifyEvidence(op)) {
				EdgeOperation edgeOp = (EdgeOperation)op;
				TrustTarget parent = (TrustTarget)edgeOp.getParent();
				TrustTarget child = (TrustTarget)edgeOp.getChild();
				
				HashSet evidence = null;
				EntityExpression parentRole = parent.getTargetRole();
				EntityExpression childRole = child.getTargetRole();
				debug("message","chain search from " + parentRole + " to " + childRole);
				Debug.rbtmStart();
				// Searches backward from the parent role before asking for a chain. When the two
				// roles are equal, no chain is requested and the evidence set to the edge stays
				// null.
				oppoCreds.backwardSearch(parentRole);
				if(parentRole.equals(childRole)) {
					debug("message","roles are equal bailing out now!");
				}else {
					evidence = oppoCreds.getChain(parentRole,childRole);
				}
				Debug.rbtmStop();
				edgeOp.setEvidence(evidence);
				debug("message","evidence = " + evidence);
			} 
			// Observers see each operation before it is performed.
			setChanged();
			notifyObservers(op);
			op.perform(this);
		}
		
		setChanged();
	}
	
	public TargetNode getRoot() {
		return root;
	}
	
	/**
	 * Unlike other nodes, the root node is performed at once rather than scheduled, and is added
	 * to newDelta so the opponent receives it in the next message.
	 */
	public void setRoot(TrustTarget target) {
		debug("root","setting root = " + target);
		NodeOperation op = new NodeOperation(target,target.getInitialProcessingState(context),true);
		setChanged();
		notifyObservers(op);
		op.perform(this);
		newDelta.addOperation(op);
	}
	
	public void setOpponentProcessed(Goal id) {
		setNode(id,new ProcessingState(false,true));
	}
	
	public void setVerifierProcessed(Goal id) {
		setNode(id,new ProcessingState(true,false));
	}
	
	/**
	 * The given state is passed through a new ProcessingState via update, and the node change is
	 * scheduled through the strategy instead of applied now.
	 */
	public void setNode(Goal id,ProcessingState state) {
		ProcessingState copy = new ProcessingState();
		copy.update(state);
		NodeOperation nodeOp = new NodeOperation(id,copy);
		context.getStrategy().scheduleOperation(nodeOp);
	}
	
	public void performNode(NodeOperation nodeOp) {
		nodeOp.perform(this); // process node locally first
		newDelta.addOperation(nodeOp); // then send back a copy
		setChanged();
		notifyObservers(nodeOp);
	}
	
	/**
	 * Linking implication edges are bracketed by "async" and "sync" location markers. An
	 * implication edge whose parent the opponent verifies goes into the delta with evidence; every
	 * other edge, such as a control edge, goes without.
	 */
	public void performEdge(EdgeOperation edgeOp) {
		if(edgeOp instanceof LinkingImplicationEdge) {
			setChanged();
			notifyObservers("location = async");
		}
		setChanged();
		notifyObservers(edgeOp);
		edgeOp.perform(this); // process the edge locally
		
		if(edgeOp instanceof ImplicationEdge && provideEvidence(edgeOp)) {
			debug("message"," %%%% adding evidence for "+edgeOp.toString());
			newDelta.addOperation(edgeOp);
		} else {
			debug("message"," %%%% not adding evidence for" + edgeOp.toString());
			newDelta.addOperationWithoutEvidence(edgeOp);
		}
		
		if(edgeOp instanceof LinkingImplicationEdge) {
			setChanged();
			notifyObservers("location = sync");
		}
	}
	
	/**
	 * In each add*Edge method an initial processing state is computed only when the child has no
	 * node yet; null tells the edge that the node already exists.
	 */
	public void addControlEdge(Goal parent, Goal child) {
		TTGNode cnode = getNodeByHash(child);
		ProcessingState state = (cnode == null)?
							child.getInitialProcessingState(context):
							null;
		EdgeOperation edgeOp = new ControlEdge(parent,child,state);
		context.getStrategy().scheduleOperation(edgeOp);
	}
	
	public void addImplicationEdge(Goal parent, Goal child,HashSet creds) {
		TTGNode cnode = getNodeByHash(child);
		ProcessingState state = (cnode == null)?
							child.getInitialProcessingState(context):
							null;
		ImplicationEdge edgeOp = new ImplicationEdge(parent,child,state,creds);
		context.getStrategy().scheduleOperation(edgeOp);
	}
	
	public void addIntersectionEdge(TrustTarget parent, TrustTarget child) {
		TargetNode cnode = (TargetNode)getNodeByHash(child);
		debug("node","implication cnode = " + cnode);
		ProcessingState state = (cnode == null)?
							child.getInitialProcessingState(context):
							null;
		IntersectionEdge edgeOp = new IntersectionEdge(parent,child,state);
		context.getStrategy().scheduleOperation(edgeOp);
	}
	
	public void addLinkingMonitorEdge(TrustTarget parent, LinkingGoal child) {
		TTGNode cnode = getNodeByHash(child);
		ProcessingState state = (cnode == null)?
							child.getInitialProcessingState(context):
							null;
		EdgeOperation edgeOp = new LinkingMonitorEdge(parent,child,state); 
		context.getStrategy().scheduleOperation(edgeOp);
	}
	
	public void addLinkingSolutionEdge(LinkingGoal monitor,TrustTarget soln) {
		TTGNode cnode = getNodeByHash(soln);
		ProcessingState state = (cnode == null)?
								soln.getInitialProcessingState(context):
								null;
		EdgeOperation edgeOp = new LinkingSolutionEdge(monitor,soln,state);
		context.getStrategy().scheduleOperation(edgeOp);
	}
	
	public void addLinkingImplicationEdge(TrustTarget parent, TrustTarget child) {
		TTGNode cnode = getNodeByHash(child);
		ProcessingState state = (cnode == null)?
							child.getInitialProcessingState(context):
							null;
		EdgeOperation edgeOp = new LinkingImplicationEdge(parent,child,state);
		context.getStrategy().scheduleOperation(edgeOp);		
	}
		
	/**
	 * Prefixes every debug line with this party's entity so the two sides' output can be told
	 * apart.
	 */
	protected void debug(String level,String message) {
		StringBuffer buff = new StringBuffer("TTG[");
		buff.append(context.getSelf()).append("]: ").append(message);
		Debug.debug(level,buff.toString());
	}
	
	public String toString() {
		StringBuffer buff = new StringBuffer("[TTG EntityID=");				
		buff.append(context.getSelf().toString()).append("\n");
		Iterator i = indexByTT.keySet().iterator();
		while(i.hasNext()) {
			buff.append("\t").append(i.next()).append("\n");
		}		
		buff.append("]");
		return buff.toString();
	}
}
