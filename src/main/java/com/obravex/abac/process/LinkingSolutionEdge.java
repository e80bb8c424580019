package com.obravex.abac.process;

import com.obravex.abac.trust.LinkingGoal;
import com.obravex.abac.trust.ProcessingState;
import com.obravex.abac.trust.TrustTarget;

/**
 * Linking solution edge: a role that may solve the linking goal.
 */
public class LinkingSolutionEdge extends EdgeOperation {
	public LinkingSolutionEdge(LinkingGoal parent, TrustTarget child, ProcessingState state) {
		super(parent, child, state);
	}

	public String getType() {
		return "LinkingSolution";
	}
}
