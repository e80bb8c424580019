package com.obravex.abac.trust;

import com.obravex.abac.process.NegotiationContext;

import edu.stanford.peer.rbtm.credential.CredentialParsingException;
import edu.stanford.peer.rbtm.credential.Entity;
import edu.stanford.peer.rbtm.credential.EntityExpression;
import edu.stanford.peer.rbtm.credential.StaticCredential;

/**
 * The trust target V: e <<-?- S, i.e. does the verifier V believe that the <p>
 * subject S is a member of the expression e?
 */
public class TrustTarget extends Goal
{
    public static final String ARROW = "<<-?-";

    protected EntityExpression target;

    public TrustTarget(Entity verifier, EntityExpression target, EntityExpression subject)
    {
        this.verifier = verifier;
        this.target = target;
        this.subject = subject;
    }

    /**
     * Read a trust target from its string form: V: e <<-?- S
     *
     * @param s String representation of the goal to parse
     */
    public TrustTarget(String s)
        throws TrustTargetParsingException, CredentialParsingException
    {
        int colon = s.indexOf(':');
        int arrow = s.indexOf(ARROW);
        if (colon < 0 || arrow < colon) {
            throw new TrustTargetParsingException("Bad trust target: ", s);
        }
        verifier = StaticCredential.getEntity(s.substring(0, colon).trim());
        target = StaticCredential.getEntityExpression(s.substring(colon + 1, arrow).trim());
        subject = StaticCredential.getEntityExpression(s.substring(arrow + ARROW.length()).trim());
    }

    public EntityExpression getTargetRole()
    {
        return target;
    }

    /**
     * @return fully processed for an entity target, which is decided at once; <p>
     * unprocessed otherwise
     */
    public ProcessingState getInitialProcessingState(NegotiationContext ctx)
    {
        boolean decided = target instanceof Entity;
        return new ProcessingState(decided, decided);
    }

    public String getType()
    {
        return "TrustTarget";
    }

    public String toString()
    {
        return verifier + ": " + target + " " + ARROW + " " + subject;
    }
}
