/*
 * Structured form of a goal, used by NegotiationRequest, NegotiationResult and the node and edge
 * operations of a message. FlatGoalType has the same five property names with every value as text.
 */
package edu.calvevio.www.abac_types;

/**
 * A goal: a trust target "verifier: trustTarget <<-?- subject" or a linking goal.
 */
public class GoalType implements java.io.Serializable {
    /**
     * The verifier is a single principal, unlike trustTarget and subject, which may be any
     * EntityType expression.
     */
    private PrincipalType verifier;
    private EntityType trustTarget;
    private EntityType subject;
    private String linkingTarget;
    private String type;

    public GoalType() {
    }

    public PrincipalType getVerifier() {
        return verifier;
    }

    public void setVerifier(PrincipalType verifier) {
        this.verifier = verifier;
    }

    public EntityType getTrustTarget() {
        return trustTarget;
    }

    public void setTrustTarget(EntityType trustTarget) {
        this.trustTarget = trustTarget;
    }

    public EntityType getSubject() {
        return subject;
    }

    public void setSubject(EntityType subject) {
        this.subject = subject;
    }

    public String getLinkingTarget() {
        return linkingTarget;
    }

    public void setLinkingTarget(String linkingTarget) {
        this.linkingTarget = linkingTarget;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
