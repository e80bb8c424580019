package com.obravex.abac.process;

import com.obravex.abac.trust.Goal;
import com.obravex.abac.trust.ProcessingState;

import java.util.HashSet;

/**
 * Implication edge: the parent is satisfied when the child is, given the
 * credentials in the evidence.
 */
public class ImplicationEdge extends EdgeOperation {
	public ImplicationEdge(Goal parent, Goal child, ProcessingState state, HashSet creds) {
		super(parent, child, state);
		evidence = creds;
	}

	public String getType() {
		return "Implication";
	}
}
