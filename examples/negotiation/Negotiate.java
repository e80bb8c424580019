/*
 * Runs a whole trust negotiation inside one process: it loads the verifier and subject
 * configurations, registers a frontier for each, links two static negotiators as peers and prints
 * whether the goal target named by the third argument is satisfied.
 */
import com.obravex.abac.process.FrontierManager;
import com.obravex.abac.process.NegotiationContext;
import com.obravex.abac.process.StaticNegotiator;
import com.obravex.abac.test.TestEngine;
import com.obravex.abac.trust.TrustTarget;

import java.util.HashMap;

/** Negotiates GOAL between VERIFIER.conf and SUBJECT.conf in one process. */
public class Negotiate {
    public static void main(String[] arg) throws Exception {
        HashMap verifier = TestEngine.loadConfiguration(arg[0]);
        HashMap subject = TestEngine.loadConfiguration(arg[1]);
        // Frontiers are keyed by entity name, so a configuration for an entity already registered
        // replaces its earlier frontier.
        FrontierManager.addFrontier(verifier);
        FrontierManager.addFrontier(subject);
        StaticNegotiator v = new StaticNegotiator(new NegotiationContext(verifier));
        v.setPeer(new StaticNegotiator(new NegotiationContext(subject)));
        v.setRoot(new TrustTarget(arg[2]));
        System.out.println(arg[2] + (v.negotiate() ? " is satisfied" : " has failed"));
    }
}
