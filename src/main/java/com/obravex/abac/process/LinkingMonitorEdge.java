package com.obravex.abac.process;

import com.obravex.abac.trust.LinkingGoal;
import com.obravex.abac.trust.ProcessingState;
import com.obravex.abac.trust.TrustTarget;

/**
 * Linking monitor edge: the linked role target monitors the solutions of its linking goal.
 */
public class LinkingMonitorEdge extends EdgeOperation {
	public LinkingMonitorEdge(TrustTarget parent, LinkingGoal child, ProcessingState state) {
		super(parent, child, state);
	}

	public String getType() {
		return "LinkingMonitor";
	}
}
