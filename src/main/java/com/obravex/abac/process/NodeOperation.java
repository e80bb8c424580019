/*
 * Creates or fetches the node of a goal in the trust target graph and merges the carried
 * processing state into it; a root operation also makes that node the graph's root.
 */
package com.obravex.abac.process;

import com.obravex.abac.trust.Goal;
import com.obravex.abac.trust.ProcessingState;
import com.obravex.abac.trust.TTGNode;
import com.obravex.abac.trust.TargetNode;

/**
 * Creates the node of a goal if needed and merges a processing state into it.
 */
public class NodeOperation extends Operation {
	protected Goal goal;
	protected ProcessingState state;
	protected boolean root;

	public NodeOperation(Goal goal, ProcessingState state, boolean isRoot) {
		this.goal = goal;
		this.state = state;
		this.root = isRoot;
	}

	public NodeOperation(Goal goal, ProcessingState state) {
		this(goal, state, false);
	}

	public Goal getGoal() {
		return goal;
	}

	public ProcessingState getProcessingState() {
		return state;
	}

	public boolean isRoot() {
		return root;
	}

	public void perform(TTG graph) {
		TTGNode node = graph.getNode(goal);
		node.getProcessingState().update(state);
		// The cast requires the root goal's node to be a TargetNode; marking any other kind of
		// node as root throws ClassCastException.
		if (root) graph.putRoot((TargetNode)node);
	}

	public String toString() {
		return (root ? "RootNode " : "Node ") + goal + " (" + state + ")";
	}
}
