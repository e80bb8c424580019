package com.obravex.abac.process;

import com.obravex.abac.test.Debug;
import com.obravex.abac.trust.ProcessingState;
import com.obravex.abac.trust.SatisfactionState;
import com.obravex.abac.trust.TTGNode;
import com.obravex.abac.trust.TargetNode;

import java.util.Iterator;
import java.util.Observable;
import java.util.Vector;

/**
 * The default strategy: keeps the worklist of nodes whose own side (verifier
 * or opponent) is not yet processed, processes them on each iteration and
 * performs every operation at once on the local graph.
 */
public class Strategy extends Observable {
	protected NegotiationContext context;

	/** The last message received from the peer. */
	protected Message lastMessage = null;

	protected Vector worklist = new Vector();

	public Strategy(NegotiationContext context) {
		this.context = context;
	}

	/**
	 * @return the satisfaction of the root: 0 open, 1 satisfied, 2 failed
	 */
	public int getSatisfactionState() {
		TargetNode root = context.getGraph().getRoot();
		return root == null ? SatisfactionState.UNKNOWN : root.getSatisfactionValue();
	}

	/** Performs the operation on the local graph, which records it for the peer. */
	public void scheduleOperation(Operation op) {
		TTG graph = context.getGraph();
		if (op instanceof NodeOperation)
			graph.performNode((NodeOperation)op);
		else
			graph.performEdge((EdgeOperation)op);
	}

	public void addToWorklist(TTGNode node) {
		if (!worklist.contains(node))
			worklist.add(node);
	}

	public void addNewNode(TTGNode node) {
	}

	public void addSatisfiedControlChild(TTGNode node) {
	}

	protected void setCurrentParent(TTGNode parent) {
	}

	protected void scheduleOperationsForNode(TTGNode parent) {
	}

	/**
	 * Processes the worklist until a pass performs no new operation.
	 */
	public void iterate() {
		setChanged();
		notifyObservers("location = local");
		Message changes = context.getGraph().getChanges();
		int before;
		do {
			before = changes.getOperationsCount();
			Object[] nodes = worklist.toArray();
			for (int i = 0; i < nodes.length; i++) {
				processNode((TTGNode)nodes[i]);
			}
		} while (changes.getOperationsCount() != before);
	}

	protected void processNode(TTGNode node) {
		boolean verifier = context.getSelf().equals(node.getVerifier());
		if (!isProcessed(node, verifier)) {
			debug("process", (verifier ? "verifier" : "opponent") + " processing " + node.getGoal());
			setCurrentParent(node);
			if (verifier)
				node.verifierProcess(context);
			else
				node.opponentProcess(context);
			scheduleOperationsForNode(node);
		}
		if (isProcessed(node, verifier))
			worklist.remove(node);
	}

	protected boolean isProcessed(TTGNode node, boolean verifier) {
		ProcessingState state = node.getProcessingState();
		return verifier ? state.isVerifierProcessed() : state.isOpponentProcessed();
	}

	/**
	 * Handles a message received from the peer, whose operations the graph
	 * has already performed. When neither party has anything left to say
	 * and failure propagation is on, every node counts as fully processed,
	 * so the open targets fail.
	 */
	public void process(Message msg) {
		lastMessage = msg;
		iterate();
		if (getSatisfactionState() == SatisfactionState.UNKNOWN && isStuck() && Debug.sendFailure()) {
			debug("strategy", "stuck: failing the open targets");
			Iterator i = context.getGraph().getNodes();
			while (i.hasNext())
				((TTGNode)i.next()).getProcessingState().update(new ProcessingState(true, true));
		}
	}

	protected boolean isStuck() {
		return lastMessage != null && lastMessage.getOperationsCount() == 0
			&& context.getGraph().getChanges().getOperationsCount() == 0;
	}

	protected void debug(String level, String message) {
		Debug.debug(level, "Strategy[" + context.getSelf() + "]: " + message);
	}
}
