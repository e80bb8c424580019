package com.obravex.abac.process;

import com.obravex.abac.trust.ProcessingState;
import com.obravex.abac.trust.TrustTarget;

/**
 * Intersection edge: the parent is satisfied when all its intersection children are.
 */
public class IntersectionEdge extends EdgeOperation {
	public IntersectionEdge(TrustTarget parent, TrustTarget child, ProcessingState state) {
		super(parent, child, state);
	}

	public String getType() {
		return "Intersection";
	}
}
