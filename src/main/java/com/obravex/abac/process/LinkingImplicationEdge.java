package com.obravex.abac.process;

import com.obravex.abac.trust.ProcessingState;
import com.obravex.abac.trust.TrustTarget;

/**
 * Linking implication edge: from A.r1.r2 @ S to A.r1 @ B once B.r2 @ S is
 * known to hold.
 */
public class LinkingImplicationEdge extends ImplicationEdge {
	public LinkingImplicationEdge(TrustTarget parent, TrustTarget child, ProcessingState state) {
		super(parent, child, state, null);
	}

	public String getType() {
		return "LinkingImplication";
	}
}
