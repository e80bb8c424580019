package com.obravex.abac.trust;

import com.obravex.abac.process.NegotiationContext;

import edu.stanford.peer.rbtm.credential.CredentialParsingException;
import edu.stanford.peer.rbtm.credential.Entity;
import edu.stanford.peer.rbtm.credential.EntityExpression;
import edu.stanford.peer.rbtm.credential.RoleName;
import edu.stanford.peer.rbtm.credential.SimpleEntity;
import edu.stanford.peer.rbtm.credential.SimpleRoleName;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Encapsulates the validation goal of a statement of the form X.r2 @ s where X is<p>
 * a local variable instance that cannot be bound to a constant entity instance.<p>
 * Acceptable types of the LinkingGoal are then of the form: <p>
 * V: ?X.r2 <<-?- s<p>
 * where V is the Validator (local entity), s is the subject (local or remote).<p>
 *<p>
 * The LinkingGoal encapsulates both: <p>
 * - the linking monitor query sent from Rn_local (Abac process) to Rn+1_remote (Safe process)<p>
 * - the linking solution message sent from Rn+1_remote (Safe Interrogator code) to Rn_local (Abac Process)
 */

public class LinkingGoal extends Goal
{
    private RoleName targetRoleName;
    /**
     * Default variable name, replaced only by the string constructor. It is printed by toString
     * but left out of hashCode.
     */
    private Entity x = new SimpleEntity("X");
    
    public LinkingGoal(Entity v, RoleName e, EntityExpression s)
                throws TrustTargetParsingException, CredentialParsingException
    {
        verifier = v;
        targetRoleName = e;
        subject = s;
    }

    /**
     * Read a linking goal from a string representation. It checks for the <p>
     * following format for the string: <p>
     *  V: ?X.r2 <<-?- s
     *
     * @param s String representation of the goal to parse
     */
    public LinkingGoal(String s) 
        throws TrustTargetParsingException, CredentialParsingException
    {
        // Each of ':', '<', '-', '?' and space is a separator, so "V: ?X.r2 <<-?- s" gives exactly
        // three tokens: V, X.r2 and s. Tokens after the subject are ignored, and a name holding
        // any of these characters would be split.
        StringTokenizer st = new StringTokenizer(s, ":<-? ");
        try {
            // first token is the verifier
            this.verifier = new SimpleEntity(st.nextToken());

            // next token is the expression X.r2
            StringTokenizer rt = new StringTokenizer(st.nextToken(), ".");
            this.x = new SimpleEntity(rt.nextToken());
            this.targetRoleName = new SimpleRoleName(rt.nextToken());

            // final token is the subject
            this.subject = new SimpleEntity(st.nextToken());
        }
        catch (NoSuchElementException nonesuch) {
            // A missing token, including a role token without a '.', ends up here.
            throw new TrustTargetParsingException("Bad linking goal: ", s);
        }
    }


    public int hashCode() 
    {
        // Weights 4, 2 and 1 mix the three parts; e.g. part hashes 1, 2 and 3 give 4+4+3 = 11.
        return (4*verifier.hashCode() + 2*targetRoleName.hashCode() + subject.hashCode());
    }

    /**
     * @return is already processed
     */
    public ProcessingState getInitialProcessingState(NegotiationContext ctx)
    {
        // Starts verifier processed, since the verifier has nothing to do for this goal
        // (LinkingGoalNode.verifierProcess is empty).
        return new ProcessingState(true, false);
    }

    public RoleName getTargetRoleName()
    {
        return targetRoleName;
    }

    public String getType() 
    {
        return new String("LinkingGoal");
    }

    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        buff.append(getVerifier().toString()).append(": ");
        buff.append("?").append(x).append(".").append(targetRoleName);
        buff.append(" <<-?- ").append(getSubject().toString());
        return buff.toString();
    }

    public String toXML()
    {
        // Only '<' is escaped, so "V: ?X.r2 <<-?- s" becomes "V: ?X.r2 &lt;&lt;-?- s".
        return toString().replaceAll("<", "&lt;");
    }  

}
