package com.obravex.abac.trust;

import com.obravex.abac.process.NegotiationContext;

import edu.stanford.peer.rbtm.credential.Entity;
import edu.stanford.peer.rbtm.credential.EntityExpression;

import java.io.Serializable;

/**
 * A goal of the negotiation: does the verifier believe that the subject <p>
 * satisfies the goal? Goals are equal when their string forms are, since <p>
 * the graph indexes its nodes by that string.
 */
public abstract class Goal implements Serializable
{
    protected Entity verifier;
    protected EntityExpression subject;

    public Entity getVerifier()
    {
        return verifier;
    }

    public EntityExpression getSubject()
    {
        return subject;
    }

    /**
     * @return the processing state a new node for this goal starts with
     */
    public ProcessingState getInitialProcessingState(NegotiationContext ctx)
    {
        return new ProcessingState();
    }

    public String getType()
    {
        return "Goal";
    }

    public String toXML()
    {
        return toString().replaceAll("<", "&lt;");
    }

    public boolean equals(Object o)
    {
        return (o instanceof Goal) && toString().equals(o.toString());
    }

    public int hashCode()
    {
        return toString().hashCode();
    }
}
