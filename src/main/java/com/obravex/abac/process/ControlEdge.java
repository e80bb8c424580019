package com.obravex.abac.process;

import com.obravex.abac.trust.Goal;
import com.obravex.abac.trust.ProcessingState;

/**
 * Control edge: the parent's credential is released once the child is satisfied.
 */
public class ControlEdge extends EdgeOperation {
	public ControlEdge(Goal parent, Goal child, ProcessingState state) {
		super(parent, child, state);
	}

	public String getType() {
		return "Control";
	}
}
