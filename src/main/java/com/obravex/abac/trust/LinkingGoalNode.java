package com.obravex.abac.trust;

import com.obravex.abac.process.FrontierManager;
import com.obravex.abac.process.NegotiationContext;
import com.obravex.abac.process.SatisfactionListener;
import com.obravex.abac.process.TTG;

import edu.stanford.peer.rbtm.credential.CredentialParsingException;
import edu.stanford.peer.rbtm.credential.Entity;
import edu.stanford.peer.rbtm.credential.EntityExpression;
import edu.stanford.peer.rbtm.credential.Role;
import edu.stanford.peer.rbtm.credential.RoleName;
import edu.stanford.peer.rbtm.credential.StaticCredential;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Observable;

/**
 * A state machine that corresponds to processing a linking query <p>
 * X.r2 @ b. Every time a new solution is generated for the linking query,<p>
 * messages are sent to counter parts who have monitoring setup query<p>
 */
public class LinkingGoalNode extends TTGNode implements SatisfactionListener
{
    /**
     * Keep track of the current processing state of the goal
     * for the purposes of negotiation management (verifier, opponent)
     * decomposition algorithm (not/complete)
     */
    private CompletionState state = new CompletionState();

    /**
     * Keep track of the number of children classed by status
     */
    private int completionCount = 0;	

    /**
     * The children that have sent a non-zero satisfaction message
     */
    private HashSet completedChildren = new HashSet();

    public static final String OPAQUE = "opaque";

    /**
     * Standard constructor for the node (attaches the supplied goal to the node
     *
     * @param goal String representation of the goal to attach to the node
     */
    public LinkingGoalNode(String goal)
        throws TrustTargetParsingException, CredentialParsingException
    { 
        this(new LinkingGoal(goal)); 
    }

    public LinkingGoalNode(Entity verifier, RoleName target, Entity subject)
        throws TrustTargetParsingException, CredentialParsingException
    { 
        this(new LinkingGoal(verifier, target, subject)); 
    }

    /**
     * Standard constructor for the node (attaches the supplied goal to the node
     *
     * @param goal Goal to attach to the node
     */
    public LinkingGoalNode(LinkingGoal goal)
    {
        super(goal);
        // The node observes its own completion state; update re-publishes changes from it to the
        // node's observers.
        subName = "LinkingGoal";

        // add the local observer for the node
        state.addObserver(this);
    }

    public void update(Observable obs, Object obj)
    { 
        // Changes from this node's own state are forwarded with the state as argument; any other
        // observable is left to TTGNode.
        if (obs == state) {
            setChanged();
            notifyObservers(state);
        } else {
            super.update(obs, obj);
        }
    }


    /**
     * verifier process is a noop. graph completion is only affected by 
     * negotiation of child nodes
     */
    public void verifierProcess(NegotiationContext context)
    {
    }
    
    /**
     * Generate a set of linking goal implications. The following contraints apply:<p>
     * - A.r2 = Can be accessed:  But if you have a sensitive policy, need to wait <p>
     *   for issuer tracing policy. This is handled by solutions from query to other <p>
     *   agent. <p>
     * - Right now, B.r2 <<- s = not checked... <p>
     * - To valdiate x @ base. we must gain member ownerhisp. <p>
     * - A.r2 @ base = this depends on sensitivity. basically it should not add <p>
     *   an edge if insensitive and not owned.
     */
    public void opponentProcess(NegotiationContext context)
    {
        TTG graph = context.getGraph();

        LinkingGoal goal = (LinkingGoal)getGoal();
        FrontierManager f = context.getFrontier();

        Entity verifier = goal.getVerifier();
        EntityExpression subject = goal.getSubject();
        // A set, so a role found both as sensitive and through a credential yields only one child.
        HashSet solutions = new HashSet();	// all entities X such that X is a deleg of B

        debug("linking-goal", "Opponent processing " + goal);

        /* already have an answer if the credential is sensitive or if it */
        /* is possible to synthesize it. */

        Iterator sensitiveRoles = f.getAckPolicy().getSensitiveRoles().iterator();
        while (sensitiveRoles.hasNext()) 
            {
                Role sensitive = (Role)sensitiveRoles.next();
                // Sensitive roles are matched by name only, so any base holding role name r2
                // becomes a solution without a credential lookup.
                if (sensitive.getName().equals(getTargetRoleName())) 
                    {
                        solutions.add(sensitive);
                        debug("linking-goal", "found sensitive role = " + sensitive);
                    }
            }

        /* else try an enumeration of matching roles locally */

        Iterator defined = 
            f.getCredentialsDefiningRole(getTargetRoleName());

        if (!defined.hasNext()) {
            debug("linking-goal", "no credentials foudn defining role: " + 
                  getTargetRoleName());
        }

        while (defined.hasNext()) 
            {
                // Assumes the iterator holds StaticCredential objects.
                StaticCredential credential = (StaticCredential)defined.next();
                Role solution = credential.getDefinedRole();
                solutions.add(solution);
                debug("linking-goal", "found matching r2 = " + solution);
            }


        // For every linking solution generated: add an edge.

        Iterator i = solutions.iterator();
        while (i.hasNext())
            {
                try 
                    {
                        Role solution = (Role)i.next();
                        // Each solution becomes the trust target verifier: base.r2 @ subject. A
                        // failure is printed, and the remaining solutions still get edges.
                        TrustTarget child = new TrustTarget(verifier, solution, subject);
                        graph.addLinkingSolutionEdge(goal, child);

                    } catch (Exception ex) { ex.printStackTrace(); }
            }

        // Marked processed even when no solution was found; the node then only waits for messages
        // from whatever children exist.
        graph.setOpponentProcessed(goal);
    }

    public void addLinkingImplicationEdges(TrustTarget target)
    {
        NegotiationContext context = getContext();
        FrontierManager fm = context.getFrontier();

        Entity v = getVerifier();
        // Assumes the solution's target is a Role; its base B becomes the subject of the new
        // implications.
        Entity b = ((Role)target.getTargetRole()).getBase();

        TTG graph = getContext().getGraph();

        // creates implications of the form L = B.r2 @ s <- B = an issuer tracing <p>
        // principle for which the verifier has a Cb 
            
        Iterator i = parents.values().iterator();
        while (i.hasNext())
            {
                try 
                    {
                        // Every parent is expected to be a LinkTTNode; any other node type throws
                        // here and is printed, and the remaining parents are still handled.
                        LinkTTNode parent = (LinkTTNode)i.next();
                        RoleName r1 = parent.getFirstRole().getName();
                        boolean subjectTraceable = fm.isSubjectTraceable(r1);

                        // Which side adds the edge depends on whether A is a traceable subject for
                        // r1: the verifier adds it only when A is not, and the opponent only when
                        // A is, matching LinkTTNode.receive. Example: parent V: A.r1.r2 @ s with
                        // solution B.r2 gives child V: A.r1 @ B.
                        if (context.getSelf().equals(getVerifier())) 
                            {
                                if (!subjectTraceable) 
                                    {
                                        // the parent can look like: X.a.b.c @ k
                                        TrustTarget parentTarget = (TrustTarget)parent.getGoal();
                                        TrustTarget child = new TrustTarget(v, parent.getFirstRole(), b);
                                        graph.addLinkingImplicationEdge(parentTarget, child);
                                    }
                            } 
                        else 
                            {
                                if (subjectTraceable) 
                                    {
                                        // the parent can look like: X.a.b.c @ k
                                        TrustTarget parentTarget = (TrustTarget)parent.getGoal();
                                        TrustTarget child = new TrustTarget(v, parent.getFirstRole(), b);
                                        graph.addLinkingImplicationEdge(parentTarget, child);
                                    }
                            }

                    } catch (Exception ex) { ex.printStackTrace(); }
            }
    }

    /**
     * Handle a satisfaction message received from one of the trust target <p>
     * monitoring requests that was originated by this node (the linking goal).<p>
     * SATISFIED should eventually trigger COMPLETION<p>
     * NOT_SATISFIED should be ignored always... it isn't relevant<p>
     * NEW_IMPLICATION should trigger the creation of a new branch in the <p>
     * proof tree: 'base.r2 <<-?- subject' from the parent (A.r1.r2 <<-?- subject)<p>
     * <br>
     */
    public TTGNodeSet receive(TrustTarget target, SatisfactionState state)
    {
        // state 1: satisfied
        if (state.getState() == SatisfactionState.SATISFIED) 
            {
                debug("linking-goal", "received SATISFIED from " + target);

                // if the received message was 'SATISFIED', then it just means <p>
                // a set of solutions for the linking goal has been generated. <p>
                // This should generate a dependency between the linking goal, <p>
                // and the trust targets created to negotiate for the trust t.
                // In this special case, the linking dependency means that the 
                // satisfaction of *any* of the implications does not imply
                // any particular like-wise dependency between the nodes.
                // Perhaps a special message type is needed to differentiate
                // between SATISFIED->CONJUNCTIVE and SATISFIED<-LINK
                addLinkingImplicationEdges(target);
            }

        // state 0 does not count towards completion, nor does a child's repeated message
        if (state.getState() != SatisfactionState.UNKNOWN && completedChildren.add(target)) 
            {
                /* count the children whose messages mark completion of the sub-goal */
                completionCount++;
                // The count is per distinct child: with 3 children, the third child to send such
                // a message completes the node. With no children, the first one does.
                if (completionCount >= children.size()) 
                    { 
                        /* mark this node complete if there is a message for every child */
                        debug("linking-goal", "node COMPLETION for " + getGoal());
                        // Completion is never cleared here, so every later call takes the branch
                        // below again.
                        this.state.setComplete(true);
                    } 
            }

        /* if the node is complete, send message to the parent nodes */

        if (isComplete()) 
            {	
                // send messages to parent nodes
                Iterator i = parents.values().iterator();

                // notify observers that the linking goal is complete
                notifyObservers(this.state);

                // Each parent gets COMPLETION on every call after completion; a parent acts only
                // when the source is its own monitor goal.
                while (i.hasNext()) 
                    {
                        LinkTTNode parent = (LinkTTNode)i.next();
                        debug("linking-goal", "sending COMPLETION to " + parent.getGoal());
                        parent.receive((LinkingGoal)getGoal(), new CompletionState(true));
                    }	
            }

        // Always returns an empty set; new branches are added to the graph directly instead.
        return new TTGNodeSet();
    }


    public boolean isComplete() 
    {
        return state.isComplete();
    }

    public RoleName getTargetRoleName()
    {
        return ((LinkingGoal)getGoal()).getTargetRoleName();
    }

    public String toXML() 
    {
        StringBuffer state = new StringBuffer("state=\"");
        state.append(this.state);
        return toXML(state.toString(), "");
    }

}
