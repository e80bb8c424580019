package com.obravex.abac.process;

import com.obravex.abac.trust.SatisfactionState;
import com.obravex.abac.trust.TTGNodeSet;
import com.obravex.abac.trust.TrustTarget;

/**
 * A node that is told when one of its child trust targets is decided.
 */
public interface SatisfactionListener {
	public TTGNodeSet receive(TrustTarget target, SatisfactionState state);
}
