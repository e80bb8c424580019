/*
 * Holds and decides the satisfaction of one trust target and pushes the outcome up the graph. init
 * stores the context and evaluates at once, and later evaluation is triggered by a decided child
 * (receive) or by a change in processing state (update). evaluate computes the value only while it
 * is still unknown, tells every current parent, then notifies observers with the node itself. A
 * parent linked after the decision still learns it, because TTGNode.addChild calls tellParent on
 * the new child.
 */
package com.obravex.abac.trust;

import com.obravex.abac.process.ControlEdge;
import com.obravex.abac.process.EdgeOperation;
import com.obravex.abac.process.ImplicationEdge;
import com.obravex.abac.process.IntersectionEdge;
import com.obravex.abac.process.NegotiationContext;
import com.obravex.abac.process.SatisfactionListener;
import com.obravex.abac.process.TTG;

import edu.stanford.peer.rbtm.credential.Entity;
import edu.stanford.peer.rbtm.credential.EntityExpression;
import edu.stanford.peer.rbtm.credential.Intersection;

import java.util.Iterator;
import java.util.Observable;
import java.util.Vector;

/**
 * Node of a trust target V: e <<-?- S. It holds the satisfaction of the <p>
 * target (0 unknown, 1 satisfied, 2 failed), which is decided once: <p>
 * - an entity target is satisfied when the entity is the subject; <p>
 * - an intersection is satisfied when all its parts are, failed when one fails; <p>
 * - any other target is satisfied when an implication child is, and failed <p>
 *   when it is fully processed and every implication child failed (or it has none).
 */
public class TargetNode extends TTGNode implements SatisfactionListener
{
    protected int satisfaction = SatisfactionState.UNKNOWN;

    public TargetNode(TrustTarget target)
    {
        super(target);
        subName = "Target";
    }

    public void init(NegotiationContext context)
    {
        super.init(context);
        // Evaluating here lets an entity target decide before it has any children.
        evaluate();
    }

    public EntityExpression getTargetExpression()
    {
        return ((TrustTarget)goal).getTargetRole();
    }

    public int getSatisfactionValue()
    {
        return satisfaction;
    }

    /**
     * The verifier splits an intersection into a target for each part.
     */
    public void verifierProcess(NegotiationContext context)
    {
        TTG graph = context.getGraph();
        // Targets of other kinds gain no children here, but the verifier side is still marked
        // processed.
        if (getTargetExpression() instanceof Intersection) {
            Iterator i = ((Intersection)getTargetExpression()).getParts();
            while (i.hasNext()) {
                EntityExpression part = (EntityExpression)i.next();
                graph.addIntersectionEdge((TrustTarget)goal,
                    new TrustTarget(getVerifier(), part, getSubject()));
            }
        }
        graph.setVerifierProcessed(goal);
    }

    public void opponentProcess(NegotiationContext context)
    {
        // The opponent has nothing to add for a plain target, so that side is marked processed at
        // once.
        context.getGraph().setOpponentProcessed(goal);
    }

    /**
     * A child has been decided.
     */
    public TTGNodeSet receive(TrustTarget target, SatisfactionState state)
    {
        // A satisfied child reached through a control edge is passed to the strategy; the returned
        // set is always empty.
        if (state.getState() == SatisfactionState.SATISFIED && edges.get(target) instanceof ControlEdge) {
            context.getStrategy().addSatisfiedControlChild((TTGNode)children.get(target));
        }
        evaluate();
        return new TTGNodeSet();
    }

    public void update(Observable obs, Object obj)
    {
        // Becoming fully processed can turn an open node into a failed one, so evaluation runs
        // before observers are told of the change.
        evaluate();
        super.update(obs, obj);
    }

    protected void tellParent(TTGNode parent)
    {
        // Only a decided node reports, and only to parents that listen for satisfaction.
        if (satisfaction != SatisfactionState.UNKNOWN && parent instanceof SatisfactionListener) {
            ((SatisfactionListener)parent).receive((TrustTarget)goal,
                new SatisfactionState(satisfaction));
        }
    }

    protected void evaluate()
    {
        // The value is final once known; later calls do nothing.
        if (satisfaction != SatisfactionState.UNKNOWN) return;
        satisfaction = computeSatisfaction();
        if (satisfaction == SatisfactionState.UNKNOWN) return;
        debug("satisfaction", "target is " + new SatisfactionState(satisfaction));
        // The loop walks a copy of the parents, not the live table.
        Iterator i = new Vector(parents.values()).iterator();
        while (i.hasNext()) {
            tellParent((TTGNode)i.next());
        }
        setChanged();
        notifyObservers(this);
    }

    protected int computeSatisfaction()
    {
        EntityExpression target = getTargetExpression();
        if (target instanceof Entity) {
            // For example, V: S <<-?- S is satisfied and V: T <<-?- S fails, with no children
            // needed.
            return target.equals(getSubject()) ? SatisfactionState.SATISFIED : SatisfactionState.FAILED;
        }
        boolean intersection = target instanceof Intersection;
        boolean open = false;
        int satisfied = 0;
        Iterator i = children.keySet().iterator();
        while (i.hasNext()) {
            Goal g = (Goal)i.next();
            EdgeOperation edge = (EdgeOperation)edges.get(g);
            TTGNode child = (TTGNode)children.get(g);
            // A child that is not a TargetNode counts as unknown.
            int value = (child instanceof TargetNode) ?
                ((TargetNode)child).getSatisfactionValue() : SatisfactionState.UNKNOWN;
            // Only intersection edges count for an intersection, and only proving implication
            // edges otherwise; control edges never affect the result.
            if (intersection && edge instanceof IntersectionEdge) {
                if (value == SatisfactionState.FAILED) return SatisfactionState.FAILED;
                if (value == SatisfactionState.SATISFIED) satisfied++;
            } else if (!intersection && edge instanceof ImplicationEdge && isProof(edge)) {
                if (value == SatisfactionState.SATISFIED) return SatisfactionState.SATISFIED;
                if (value == SatisfactionState.UNKNOWN) open = true;
            }
        }
        if (intersection) {
            int parts = 0;
            // For A.r ∩ B.s there are two parts, so both intersection children must be satisfied;
            // without a failed child it stays unknown rather than failing.
            for (Iterator p = ((Intersection)target).getParts(); p.hasNext(); p.next()) parts++;
            return satisfied == parts ? SatisfactionState.SATISFIED : SatisfactionState.UNKNOWN;
        }
        // For example, two proving implication children that both failed give FAILED once the node
        // is fully processed; one still unknown keeps it UNKNOWN.
        return (!open && processor.isFullyProcessed()) ? SatisfactionState.FAILED : SatisfactionState.UNKNOWN;
    }

    public String toString()
    {
        return super.toString() + " " + new SatisfactionState(satisfaction);
    }
}
