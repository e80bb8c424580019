package com.obravex.abac.process;

import com.obravex.abac.trust.Goal;
import com.obravex.abac.trust.ProcessingState;
import com.obravex.abac.trust.TTGNode;

import java.util.HashSet;

/**
 * Adds an edge from a parent goal to a child goal, creating either node if
 * needed. The processing state, when given, is the initial state of a new
 * child; the evidence is the set of credentials that supports the edge.
 */
public abstract class EdgeOperation extends Operation {
	protected Goal parent;
	protected Goal child;
	protected ProcessingState state;
	protected HashSet evidence = null;

	public EdgeOperation(Goal parent, Goal child, ProcessingState state) {
		this.parent = parent;
		this.child = child;
		this.state = state;
	}

	public Goal getParent() {
		return parent;
	}

	public Goal getChild() {
		return child;
	}

	public ProcessingState getProcessingState() {
		return state;
	}

	public HashSet getEvidence() {
		return evidence;
	}

	public void setEvidence(HashSet evidence) {
		this.evidence = evidence;
	}

	/** @return the kind of edge; WebMessage reads it back by its suffix */
	public abstract String getType();

	public void perform(TTG graph) {
		TTGNode parentNode = graph.getNode(parent);
		TTGNode childNode = graph.getNode(child);
		if (state != null) childNode.getProcessingState().update(state);
		parentNode.addChild(this, childNode);
	}

	public String toString() {
		StringBuffer buff = new StringBuffer(getType()).append(" ");
		buff.append(parent).append(" -> ").append(child);
		if (evidence != null) buff.append(" evidence=").append(evidence);
		return buff.toString();
	}
}
