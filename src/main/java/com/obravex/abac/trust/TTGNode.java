package com.obravex.abac.trust;

import com.obravex.abac.process.EdgeOperation;
import com.obravex.abac.process.NegotiationContext;
import com.obravex.abac.test.Debug;

import edu.stanford.peer.rbtm.credential.Entity;
import edu.stanford.peer.rbtm.credential.EntityExpression;
import edu.stanford.peer.rbtm.credential.LinkedRole;
import edu.stanford.peer.rbtm.credential.Role;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

/**
 * A node of the trust target graph: one goal, its children and parents <p>
 * (keyed by goal) and its processing state. Observers of the node are told <p>
 * when its processing state changes.
 */
public class TTGNode extends Observable implements Observer
{
    protected Goal goal;
    protected NegotiationContext context;
    protected Hashtable children = new Hashtable();
    protected Hashtable parents = new Hashtable();
    /** The edge through which each child was added, keyed by the child goal. */
    protected Hashtable edges = new Hashtable();
    protected ProcessingState processor = new ProcessingState();
    protected String subName = "Node";

    protected TTGNode(Goal goal)
    {
        this.goal = goal;
    }

    /**
     * @return the node kind for the goal: linking goal, linked role, role, <p>
     * or a plain target node for entities and intersections
     */
    public static TTGNode createNode(Goal goal)
    {
        if (goal instanceof LinkingGoal) {
            return new LinkingGoalNode((LinkingGoal)goal);
        }
        TrustTarget target = (TrustTarget)goal;
        EntityExpression expr = target.getTargetRole();
        if (expr instanceof LinkedRole) return new LinkTTNode(target);
        if (expr instanceof Role) return new StandardTTNode(target);
        return new TargetNode(target);
    }

    public void init(NegotiationContext context)
    {
        this.context = context;
        processor.addObserver(this);
    }

    public NegotiationContext getContext()
    {
        return context;
    }

    public Goal getGoal()
    {
        return goal;
    }

    public Entity getVerifier()
    {
        return goal.getVerifier();
    }

    public EntityExpression getSubject()
    {
        return goal.getSubject();
    }

    public ProcessingState getProcessingState()
    {
        return processor;
    }

    public void verifierProcess(NegotiationContext context) {}

    public void opponentProcess(NegotiationContext context) {}

    /**
     * Links a child to this node. Where two edges reach the same child, one <p>
     * that proves something is kept over one that does not.
     */
    public void addChild(EdgeOperation edge, TTGNode child)
    {
        Goal g = child.getGoal();
        children.put(g, child);
        EdgeOperation old = (EdgeOperation)edges.get(g);
        if (old == null || !isProof(old)) edges.put(g, edge);
        child.parents.put(goal, this);
        child.tellParent(this);
    }

    /**
     * An edge received from the opponent proves nothing to the verifier when <p>
     * no chain was found for it among the received credentials (empty evidence).
     */
    protected boolean isProof(EdgeOperation edge)
    {
        HashSet evidence = edge.getEvidence();
        return evidence == null || !evidence.isEmpty() ||
            !context.getSelf().equals(getVerifier());
    }

    /** Tells a parent about this node's outcome, if it has one. */
    protected void tellParent(TTGNode parent) {}

    public void update(Observable obs, Object obj)
    {
        setChanged();
        notifyObservers(obj);
    }

    protected void debug(String level, String msg)
    {
        Debug.debug(level, subName + "[" + goal + "]: " + msg);
    }

    public String toXML(String attributes, String body)
    {
        StringBuffer buff = new StringBuffer("<").append(subName).append(" ");
        buff.append(attributes).append(">").append(goal.toXML());
        buff.append(body).append("</").append(subName).append(">\n");
        return buff.toString();
    }

    public String toString()
    {
        return subName + " " + goal + " (" + processor + ")";
    }
}
