package com.obravex.abac.trust;

import com.obravex.abac.process.FrontierManager;
import com.obravex.abac.process.NegotiationContext;
import com.obravex.abac.process.TTG;

import edu.stanford.peer.rbtm.credential.Entity;
import edu.stanford.peer.rbtm.credential.EntityExpression;
import edu.stanford.peer.rbtm.credential.LinkedRole;
import edu.stanford.peer.rbtm.credential.Role;
import edu.stanford.peer.rbtm.credential.RoleName;

import java.util.Iterator;

/**
 * Represents a linked role trust target (<theta> = A.r1.r2 @ B)
 */
public class LinkTTNode extends StandardTTNode 
{

    /** initially is null. If LinkingGoal has not been created, then there is <p>
     * no need to create it and send messages. When Linking Solution arrives, <p>
     * LinkingGoal it will be created */
    private LinkingGoal monitorId = null; // don't create here until needed

        
    /**
     * Trust target constructor for this type of trust target. This target <p>
     * forms the root of the rule unique to the linking trust target type
     *
     * @param target Trust target for which to create the node
     */
    public LinkTTNode(TrustTarget target) 
    {
        super(target);
        // Starts with neither side processed; each flag is later set only by the process methods
        // below, once the linking monitor finishes or the implications are generated.
        processor = new ProcessingState(false,false);
        subName = "LinkedTarget";
    }

    /**
     * @return the first role (A.r1) represented by the linked role trust target
     */
    public Role getFirstRole() 
    {
        // Assumes the target expression is a LinkedRole; any other expression throws
        // ClassCastException here.
        LinkedRole role = (LinkedRole)getTargetExpression();
        return role.getFirstRole();
    }

    /**
     * @return the second role name (r2) represented by the linked role trust <p>
     * target
     */
    public RoleName getSecondRoleName() 
    {
        LinkedRole role = (LinkedRole)getTargetExpression();
        return role.getSecondRoleName();
    }

    /**
     * Process the linking trust target goal identically for both agents. (sends <p>
     * a linking goal query to the verifier of the trust target)
     */
    protected void _process(NegotiationContext context) 
    {
        TTG graph = context.getGraph();
        
        // The monitor goal is built once and reused, so all three process paths share one
        // LinkingGoal for (verifier, r2, subject). If building it throws, nothing is added and
        // monitorId stays null, so a later call tries again.
        if (monitorId == null) {
            try {
                Entity v = getVerifier();
                EntityExpression s = getSubject();
                monitorId = new LinkingGoal(v, getSecondRoleName(), s);
            } catch (Exception ex) { return; }
        }
            
        /* add an edge to trigger a linking solution search */
        if (!children.containsKey(monitorId)) {
            // The edge is added only when the monitor is not already a child, so processing the
            // target again does not add a second monitor edge.
            graph.addLinkingMonitorEdge((TrustTarget)getGoal(), monitorId);
        }
    }

    /**
     * Process the linking trust target for the party who doesn't know the <p>
     * verifier instance value. With label L = A.r1.r2 @ B the opponent can check <p>
     * the frontier for r1 at which point it will generate the set of linking <p>
     * solutions. For the opponent, a linking goal L = ("?", r2, B) will be generated <p>
     * and monitored. It agent chooses a.r1.r2 for which B is a proxy for b.r2 <p>
     * (RRFilter will enable the agent to figure that out). However, when a.r1 <p>
     * contains other principals who would be chosesn by the other agent, it will <p>
     * have to monitor the corresponding trust targets in a blind prefix. <br>
     * - If opponent has issuer sensitive policy for r1, then all results from L <p>
     *   (r2 and/or r2sens) are implications of L. This handled via linking solution. <p>
     * - If opponent has issuer insensitive policy for r1 then things get tricky. <p>
     * - The opponent containts the negative frontier for the first role. It's the <p>
     *   name of entities who aren't a. It creates a blind prefix that checks for a <p>
     *   (other principal that a trusts). The blind prefix generates an answer set <p>
     *   for a.r2  B this set is used to split the first role of the target, <p>
     *   splitting L into L' (A.r1 for which there is an established Cb by the <p>
     *   opponent) and L'' (A.r1 for which there is an established Cb by the <p>
     *   verifier). L'is monitored for implications by the opponent; L'' is <p>
     *   monitored for implications by the verifier (which is normal negotiation). <p>
     * - There is a question of handling existentially sensitive q until the start<p>
     *   of negotiation
     */
    public void opponentProcess(NegotiationContext context) 
    {
        
        TTG graph = context.getGraph();

        Entity v = getVerifier();
        EntityExpression s = getSubject();

        if (monitorId == null) {
            try {
                monitorId = new LinkingGoal(v, getSecondRoleName(), s);
            } catch (Exception ex)      // exception can't occur for this goal
            { return; }
        }
        
        /* add an edge to trigger a linking solution search */
        if (!children.containsKey(monitorId)) {
            graph.addLinkingMonitorEdge((TrustTarget)getGoal(), monitorId);
        }

        // The monitor node is looked up only after the edge to it is in place. The early return
        // above keeps this lookup from running with a null key.
        LinkingGoalNode childNode = 
            (LinkingGoalNode)graph.getNodeByHash(monitorId);

        _process(context); // send LinkingGoal queries to other agents
        
        // if the monitoring node is processed and complete, this target is <p>
        // processed and complete

        if (childNode.getProcessingState().isOpponentProcessed() && 
            childNode.isComplete()) {
            // Opponent side is marked done only when the monitor node is both opponent processed
            // and complete; otherwise a later call checks again.
            graph.setOpponentProcessed(getGoal());
        } 
        
    }

    /**
     * Update the verifier-specific attributes of the linked role trust target <br>
     * - A = X : no need to search since still X <p>
     * - B = s : search will be done at the opponent <p>
     * - creates implications of the form L = B.r2 @ s <- B = an issuer tracing <p>
     *   principle for which the verifier has a Cb
     */
    public void verifierProcess(NegotiationContext context) 
    {
        FrontierManager fm = context.getFrontier();
        TTG graph = context.getGraph();

        RoleName r1 = getFirstRole().getName();

        // The two policy checks are independent; if both hold for r1, the monitor path and the
        // implication path both run in one call.
        if (fm.isIssuerTracesDef(r1)) {
            
            /* set-up monitoring for a count of linking solutions */
            if (monitorId == null) {
                try {
                    Entity v = getVerifier();
                    EntityExpression s = getSubject();
                    monitorId = new LinkingGoal(v, getSecondRoleName(), s);
                } catch (Exception ex) { return; }
            }
            
            /* add an edge to trigger a linking solution search */
            if (!children.containsKey(monitorId)) {
                graph.addLinkingMonitorEdge((TrustTarget)getGoal(), monitorId);
            }

            LinkingGoalNode childNode = 
                (LinkingGoalNode)graph.getNodeByHash(monitorId);

            if (childNode.getProcessingState().isVerifierProcessed() && 
                childNode.isComplete()) {
                // Verifier side is marked done only once the monitor node is both verifier
                // processed and complete.
                graph.setVerifierProcessed(getGoal());
            }
        }
        
        /* if the issuer tracer policy for the verifier is that all principals are */
        /* issuer tracers then generate a implications to each entity a.r2 where a */
        /* is in oppo frontier for a.r1. this is given by the ack policy */

        if (fm.isIssuerTracesAll(r1)) {
        
            // the opponent frontier for r1 determines the bindings for role base
            Iterator i = fm.getOppoLocal(getFirstRole()).resultSet().iterator();
            // Only Entity members of the opponent's A.r1 results are expanded; role expressions in
            // that set are skipped.
            while (i.hasNext()) {
                // cum out = neg frontier for a.r1 == {b if b in Oppo Controlled(r1)}
                EntityExpression expr = (EntityExpression)i.next();
                try {
                    if (expr instanceof Entity) {
                        Entity b = (Entity)expr;
                    
                        // var-based role B.r2 for every b in opponent frontier for A.r2
                        Role bDotR2 = new Role(b, getSecondRoleName());

                        /* expand entities in frontier for b.r2 and create implication */
                        Iterator oppoSet = fm.getOppoFrontier(bDotR2).resultSet().iterator();
                        while (oppoSet.hasNext()) {
                            EntityExpression e = (EntityExpression)oppoSet.next();

                            // if the set is an entity, make sure it is in opponent <p>
                            // controlled part. else just create the alias pointer <p>
                            // that can be maintained for future resolution
                            if (e instanceof Entity && !e.equals(getSubject())) {
                                // Entities other than the subject are dropped; the subject itself
                                // and any non-entity expression become implication children.
                                // Example: if b.r2 yields {s, c, D.r3} with subject s, the
                                // children are V: s @ s and V: D.r3 @ s, and c is skipped.
                                continue;
                            }
                        
                            TrustTarget child = 
                                new TrustTarget(getVerifier(), e, getSubject());
                            graph.addImplicationEdge(getGoal(), child,null);
                        }
                    } 
                
                } catch (Exception ex) {
                    // A failure for one b is printed and the loop moves on to the next member.
                    ex.printStackTrace();
                }
            }
            // Set once the whole opponent set has been walked, even when it was empty or some
            // members failed.
            graph.setVerifierProcessed(getGoal());
        }
        
        // Else:
        // If A has issuer sensitive policy for r1, and B is an issuer tracer, 
        // or A is traceable subject for r1. Then A.r1.r2 @ B implies 
        // B.r2 @ s : this will be handled by reception of LinkingSolution
        
        // else:
        // If A is traceable subject for r1, then monitor node implies num A.r1.r2 @ B
        // = num B.r2 @ s
    }

    /**
     * Query whether a role is a linking solution for this target, i.e. whether <p>
     * its name is the second role name (r2) of the linked role.
     *
     * @param r Role to check
     * @return true if the name of the role equals r2; false otherwise
     */
    protected boolean isLinkingSolution(Role r) 
    {
        RoleName r2 = getSecondRoleName();
        // Only names are compared, so the base is ignored: both B.r2 and C.r2 match when r2 is the
        // second role name.
        return r2.equals(r.getName());
    }


    /**
     * @TODO - it is possible get CompletionState messages from Linking Goals <p>
     * which are not active. in this case, we should simply send the message onward <p>
     * to inactive linking goals to make sure they terminate correctly.
     */
    public void receive(LinkingGoal source, CompletionState state) 
    {
        TTG graph = getContext().getGraph();
        FrontierManager fm = getContext().getFrontier();

        Entity me = fm.getSelf();
        RoleName r1 = getFirstRole().getName();
        boolean subjectTraceable = fm.isSubjectTraceable(r1);

        // Only a completion from this node's own monitor counts; other sources and incomplete
        // states are ignored.
        if (state.isComplete() && source.equals(monitorId)) {
            // The two sides mirror each other. The verifier is marked done only when A is not a
            // traceable subject for r1, and the opponent only when it is. This matches the edge
            // rule in LinkingGoalNode.addLinkingImplicationEdges.
            if (me.equals(getVerifier())) {
                if (!subjectTraceable) {
                    graph.setVerifierProcessed(getGoal());
                }
            } else {
                // linking trust targets can also have blindly created edges <p>
                // when A is a traceable subject. for implication edges, it is not <p>
                // necessary to be verifier traced
                if (subjectTraceable) {
                    graph.setOpponentProcessed(getGoal());
                }
            }
        }
        
    }

}
