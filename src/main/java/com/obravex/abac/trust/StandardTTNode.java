package com.obravex.abac.trust;

import com.obravex.abac.process.FrontierManager;
import com.obravex.abac.process.NegotiationContext;
import com.obravex.abac.process.TTG;

import edu.stanford.peer.rbtm.credential.EntityExpression;
import edu.stanford.peer.rbtm.credential.Role;
import edu.stanford.peer.rbtm.credential.StaticCredential;
import edu.stanford.peer.rbtm.engine.GraphEngine;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Represents a role trust target (V: A.r <<-?- S). Each credential A.r <- f <p>
 * gives an implication edge to V: f <<-?- S.
 */
public class StandardTTNode extends TargetNode
{
    public StandardTTNode(TrustTarget target)
    {
        super(target);
    }

    /**
     * The verifier adds an implication for each credential defining the role <p>
     * in its policy.
     */
    public void verifierProcess(NegotiationContext context)
    {
        TTG graph = context.getGraph();
        Iterator i = context.getFrontier().getPolicyEngine().
            findCredentialsDefiningRole((Role)getTargetExpression());
        while (i.hasNext()) {
            StaticCredential cred = (StaticCredential)i.next();
            addImplication(graph, cred);
        }
        graph.setVerifierProcessed(goal);
    }

    /**
     * The opponent adds an implication for each of its own credentials <p>
     * defining the role that leads to the subject, with the credential as <p>
     * evidence. A credential with an access control requirement X is released <p>
     * only once the control target S: X <<-?- V is satisfied; until every <p>
     * such target is decided the opponent side stays unprocessed.
     */
    public void opponentProcess(NegotiationContext context)
    {
        TTG graph = context.getGraph();
        FrontierManager fm = context.getFrontier();
        GraphEngine own = fm.getSelfEngine();
        boolean pending = false;
        Iterator i = own.findCredentialsDefiningRole((Role)getTargetExpression());
        while (i.hasNext()) {
            StaticCredential cred = (StaticCredential)i.next();
            EntityExpression f = cred.getSubject();
            if (!f.equals(getSubject()) &&
                !own.backwardSearch(f).resultSet().contains(getSubject())) {
                continue;
            }
            EntityExpression required = context.getAC(cred);
            if (required != null) {
                TrustTarget control = new TrustTarget(context.getSelf(), required, getVerifier());
                TTGNode node = (TTGNode)children.get(control);
                if (node == null) {
                    graph.addControlEdge(goal, control);
                    node = graph.getNodeByHash(control);
                }
                int value = (node instanceof TargetNode) ?
                    ((TargetNode)node).getSatisfactionValue() : SatisfactionState.UNKNOWN;
                if (value != SatisfactionState.SATISFIED) {
                    pending |= (value == SatisfactionState.UNKNOWN);
                    continue;
                }
            }
            addImplication(graph, cred);
        }
        if (!pending) graph.setOpponentProcessed(goal);
    }

    protected void addImplication(TTG graph, StaticCredential cred)
    {
        TrustTarget child = new TrustTarget(getVerifier(), cred.getSubject(), getSubject());
        if (children.containsKey(child)) return;
        HashSet evidence = new HashSet();
        evidence.add(cred);
        graph.addImplicationEdge(goal, child, evidence);
    }
}
