package com.obravex.abac.process;

import com.obravex.abac.trust.Goal;
import com.obravex.abac.trust.LinkingGoal;
import com.obravex.abac.trust.ProcessingState;
import com.obravex.abac.trust.SatisfactionState;
import com.obravex.abac.trust.TTGNode;
import com.obravex.abac.trust.TargetNode;
import com.obravex.abac.trust.TrustTarget;

import edu.stanford.peer.rbtm.credential.Entity;
import edu.stanford.peer.rbtm.credential.EntityExpression;
import edu.stanford.peer.rbtm.credential.Role;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class StingyStrategy extends Strategy {
	protected Hashtable delayedOps = new Hashtable();
	protected Vector siblings = new Vector();
	protected TTGNode current = null;
	protected boolean isLocal = false;
	public int threshold = 0;
	public float successWeight = 0;
	public CountTable weights = null;	
	protected int isDone = 0;
	private boolean isSaved = false;
	
	public StingyStrategy(NegotiationContext conf, Properties props) {
		super(conf);
		try {
			// Any parse or load error is only printed. The fields then keep their defaults, e.g.
			// successWeight 0.
			if(props.containsKey("successWeight"))
				successWeight = Float.parseFloat(props.getProperty("successWeight"));
			
			if(props.containsKey("weightFile")) {
				weights = new CountTable(props.getProperty("weightFile"));
			} else {
				weights = new CountTable("weights." + context.getSelf());
			}
			
			if(props.containsKey("init")) {
				weights.INIT = Float.parseFloat(props.getProperty("init"));
			}
			
			if(props.containsKey("sat")) {
				weights.SAT = Float.parseFloat(props.getProperty("sat"));
			}
			
			// "true" leaves isSaved false so the weights are written once the result is decided.
			// Any other value marks them as already saved, so they are never written. Without the
			// property they are written.
			if(props.containsKey("training")) {
				if(props.getProperty("training").equalsIgnoreCase("true"))
					isSaved = false;
				else
					isSaved = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Once the negotiation is decided, records the satisfied and failed
	 * trust targets in the weight table and saves it (only once).
	 */
	public int getSatisfactionState() {
		// A state of 0 means undecided, so nothing is recorded. The weight table is written at
		// most once per strategy.
		int state = super.getSatisfactionState();
		if(state == SatisfactionState.UNKNOWN) return state;
		
		// Update the trust targets with satisfied or unsatisifed values
		if(isSaved) return state;
		isSaved = true;
		Iterator i = context.getGraph().getNodes();
		TTGNode node;
		while(i.hasNext()) {
			node = (TTGNode)i.next();
			EntityExpression expr = getWeightKey(node.getGoal());
			if(node instanceof TargetNode) {
				// Only target nodes are counted. A satisfaction value of 1 counts as satisfied and
				// every other value as failed.
				if (((TargetNode)node).getSatisfactionValue() == SatisfactionState.SATISFIED)
					weights.addSatisfied(expr);
				else
					weights.addFailed(expr);
			}
		}
		debug("strategy","Saving weights for " + context.getSelf());
		// Uses the same file name the constructor loads by default when no weightFile is given.
		weights.save("weights." + context.getSelf());
		return state;
	}

	public void scheduleOperation(Operation op) {
		if(!isLocal) {
			super.scheduleOperation(op);
			return;
		}
		
		// Queue up target nodes so they don't disturb the flow
		if (op instanceof NodeOperation) {
			// In local mode, node operations wait in siblings until scheduleOperationsForNode
			// decides what to send.
			siblings.add(op);
		} else {
			// Place linking impl edges next in line since it 
			// will be communicated in the next message
			if(op instanceof ImplicationEdge) {
				if (op instanceof LinkingImplicationEdge) {
					super.scheduleOperation(op);
					// Drops any copy already queued in siblings so the operation is not scheduled
					// twice.
					siblings.remove(op);
				} else {
					siblings.add(0,op);
				}
			} else {
				// All other operations can get added to the 
				// schedule right away
				super.scheduleOperation(op);
				siblings.remove(op);
			}
		}
	}
	
	public void addSatisfiedControlChild(TTGNode node) {
		Goal g = node.getGoal();
		Entity v = g.getVerifier();
		// Only control children verified by the opponent count toward ending the turn.
		if (!context.getSelf().equals(v)) isDone++;
	}

	public void addNewNode(TTGNode node) {
		if(!isLocal) return;
		ProcessingState state = node.getProcessingState();
		Entity v = node.getGoal().getVerifier();		
		// Counts new nodes created in local mode that we verify and that are already
		// verifier-processed.
		if(context.getSelf().equals(v) && state.isVerifierProcessed()) {
			isDone++;
		}
		debug("strategy","node  = " + node.getGoal());
		debug("strategy","isDone = " + isDone);
	}
	
	public void iterate() {		
		// The count restarts every turn but accumulates across passes. With threshold 1 and
		// undecided state, the first pass may not end the turn. processDelayedOps then empties the
		// queue, so later checks add 1 each and the turn ends within two more passes.
		isDone = 0;
		
		while(true) {
			debug("strategy","beginning iteratiion");
			super.iterate();
			if(okToEndTurn()) {
				debug("strategy","ending turning now!");
				break;
			}
			debug("strategy","processing the delayed queue");
			processDelayedOps();
		}
		
	}

	protected EntityExpression getWeightKey(Goal g) {
		EntityExpression key = null;
		
		// Linking goals are keyed by a role with a variable entity
		// and the target role name
		if(g instanceof LinkingGoal) {
			String roleName = ((LinkingGoal)g).getTargetRoleName().toString();
			// The variable entity "?X" makes every linking goal with the same target role name
			// share one weight entry.
			key = new Role("?X",roleName);
		}
		
		// If the goal is a trust target its fairly simple role's act as its key values
		if(g instanceof TrustTarget) {
			key = ((TrustTarget)g).getTargetRole();
		}
		// Null for goals that are neither linking goals nor trust targets.
		return key;
	}

	protected void setCurrentParent(TTGNode parent) {
		// Enters local mode; any siblings left from an earlier parent are discarded.
		siblings = new Vector();
		current = parent;
		isLocal = true;
	}
	
	protected void processDelayedOps() {
		Iterator i = delayedOps.values().iterator();
		Vector s;
		while(i.hasNext()) {
			s = (Vector)i.next();
			while(!s.isEmpty()) {
				debug("strategy","performing delayed op = " + s.get(0));
				// Delayed operations go straight to the base schedule, bypassing the local
				// queueing above.
				super.scheduleOperation((Operation)s.remove(0));
			}
			i.remove();
		}
	}
	
	protected void scheduleOperationsForNode(TTGNode parent) {
		Entity v = parent.getVerifier();
		
		// If we are not the verifier schedule all queued operations right away
		int doCount = 0;		
		// Only the verifier of the parent withholds operations; anyone else sends everything
		// queued, in order.
		if(!context.getSelf().equals(v)) {
			while (!siblings.isEmpty()) {
				super.scheduleOperation((Operation)siblings.remove(0));
			}
			current = null;
			isLocal = false;
			return; 
		}
		
		// Relies on setCurrentParent having set current. A goal whose children are already delayed
		// gets no second delayed batch; the new siblings are dropped.
		if(delayedOps.containsKey(current.getGoal())) {
			debug("strategy","Already processed node " + current.getGoal());
			debug("strategy","siblings = " + siblings);
			siblings = new Vector();
			current = null;
			isLocal =false;
			return;
		}		
		
		// First iteration through looking for success weights to meet
		Iterator i = siblings.iterator();
		while(i.hasNext()) {
			Operation op = (Operation)i.next();
			if(op instanceof ImplicationEdge) {
				Goal g = ((EdgeOperation)op).getChild();
				// Schedules every implication edge whose child weight reaches successWeight. With
				// successWeight 0.5, children weighted 0.7 and 0.2 give one scheduled edge.
				if(weights.getWeight(getWeightKey(g))<successWeight)
					continue;
				super.scheduleOperation(op);
				i.remove();
				doCount++;
			}
		}
				
		// Second iteration through looking for first viable
		// implication edge
		i = siblings.iterator();
		// If none qualified, only the first implication edge in siblings goes out. Non-linking
		// ones were inserted at the front, so this is the most recently queued.
		while(doCount == 0 && i.hasNext()) {
			Operation op = (Operation)i.next();
			if(op instanceof ImplicationEdge) {
				super.scheduleOperation(op);
				i.remove();
				doCount++;
			}
		}
		
		// Schedule a leading node operation, if there is one
		if(!siblings.isEmpty() && siblings.get(0) instanceof NodeOperation) {
			NodeOperation nodeOp = (NodeOperation)siblings.remove(0);
			super.scheduleOperation(nodeOp);
		}
		
		// put the remaining sibling operations in the delayed queue
		Goal g = current.getGoal();
		// The rest wait, keyed by goal, until processDelayedOps runs after a turn pass that did
		// not end the turn.
		if(!siblings.isEmpty()) delayedOps.put(g,siblings);
		current = null;
		isLocal =false;
	}

	/**
	 * This function centralizes the logic of whether or not we should tell
	 * the opponent we are done.  An empty delayed queue and a decided
	 * satisfaction state each count towards being done; the turn ends
	 * once the count exceeds the threshold.
	 */
	protected boolean okToEndTurn() {
		if(delayedOps.isEmpty())
			isDone++;
		if(getSatisfactionState()!=SatisfactionState.UNKNOWN)
			isDone++;
		
		if(isDone > threshold)
			return true;
		else
			return false;
	}

	protected boolean isStuck() {
		// Without any previous message the strategy is never stuck. Otherwise it is stuck only if
		// the last message carried no operations.
		if(super.isStuck() && lastMessage!= null) {
			return lastMessage.getOperationsCount()==0;
		} else {
			return false;
		}
	}
}
