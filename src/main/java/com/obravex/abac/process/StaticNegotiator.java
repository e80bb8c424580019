/*
 * Runs a two-party trust negotiation in which each side's NegotiationContext holds a graph and a
 * strategy. negotiate first lets the strategy iterate locally. It then repeatedly hands the
 * graph's pending changes to the peer's receive and feeds the reply into its own receive. This
 * stops once the strategy reports the primary target decided or the cycle limit passes. receive
 * applies a message to the graph, runs the strategy, and returns the resulting deltas.
 */
package com.obravex.abac.process;

import com.obravex.abac.test.Debug;
import com.obravex.abac.trust.SatisfactionState;
import com.obravex.abac.trust.TargetNode;
import com.obravex.abac.trust.TrustTarget;

import edu.stanford.peer.rbtm.credential.Entity;

public class StaticNegotiator implements Negotiator {

	protected Negotiator peer;
	protected NegotiationContext context;

	public StaticNegotiator(NegotiationContext nc) {
		context = nc;
	}

	public StaticNegotiator(TargetNode root, StaticNegotiator peer) {
		this(root.getContext());
		setPeer(peer);
		// The goal is cast to TrustTarget, so the root node must hold one.
		setRoot((TrustTarget) root.getGoal());
	}

	public Entity getSelf() {
		return context.getSelf();
	}

	public boolean negotiate() {
		TTG graph = context.getGraph();
		Strategy s = context.getStrategy();
		int i = 0;

		debug("pre-processing locally...");
		s.iterate();

		Message changes = graph.getChanges();
		// Clearing after taking the changes makes the next getChanges hold only newer deltas, so
		// nothing is sent twice.
		graph.reset();
		SatisfactionState state;
		do {
			debug("processing cycle = " + (++i));
			/***
			 * A sent message is given to the receiver, who processes it
			 * immediately and returns results
			 */
			debug("sending message " + changes);
			System.out.println("Sending message: ");
			System.out.println(changes.toXML());
			try {
				Message updates = this.peer.receive(changes);
				debug("receiving message " + updates);
				changes = this.receive(updates);
			} catch (Exception ex) {
				Debug.rbtmStop();
				ex.printStackTrace();
				return false;
			}

			state = new SatisfactionState(
					context.getStrategy().getSatisfactionState());
			debug("StaticNegotiator:  primary trust target  is " + state);

			// keep exchanging while the primary target is still undecided
		} while (state.getState() == SatisfactionState.UNKNOWN && i <= 100);

		// A target still UNKNOWN at the limit yields false; at most 101 cycles run, since i
		// reaches 101 before the check fails.
		return state.getState() == SatisfactionState.SATISFIED;
	}

	public void setPeer(Negotiator peer) {
		this.peer = peer;
	}

	public void setRoot(TrustTarget tt) {
		context.getGraph().setRoot(tt);
	}

	public Message receive(Message msg) throws Exception {
		Strategy strategy = context.getStrategy();
		TTG graph = context.getGraph();

		Message results = null;
		debug("begin receive");
		graph.update(msg);
		debug("graph has been updated");
		strategy.process(msg);
		debug("strategy has processed the work list");
		results = graph.getChanges();
		debug("grabbing the delta list = " + results);
		// Same clearing as in negotiate, so each reply carries only this round's deltas.
		graph.reset();
		debug("end receive");
		return results;
	}

	public void debug(String message) {
		StringBuffer buff = new StringBuffer("StaticNegotiator[");
		buff.append(this.context.getSelf()).append("]: ").append(message);
		Debug.debug("negotiate", buff.toString());
	}
}
