/*
 * Starts an access negotiation: each side is named by a ContextInfo and a URL, and the goal
 * travels in structured GoalType form. TrustRequest has the same fields except that its goal is a
 * FlatGoalType.
 */
package edu.calvevio.www.abac_types;

/**
 * Request of the access operation: the contexts and URLs of both parties and the goal.
 */
public class NegotiationRequest implements java.io.Serializable {
    /**
     * The field pairs mirror each other, context with selfURL and peerContext with peerURL; the
     * URLs are plain strings and nothing here checks their format.
     */
    private ContextInfo context;
    private ContextInfo peerContext;
    private String peerURL;
    private String selfURL;
    private GoalType goal;

    public NegotiationRequest() {
    }

    public ContextInfo getContext() {
        return context;
    }

    public void setContext(ContextInfo context) {
        this.context = context;
    }

    public ContextInfo getPeerContext() {
        return peerContext;
    }

    public void setPeerContext(ContextInfo peerContext) {
        this.peerContext = peerContext;
    }

    public String getPeerURL() {
        return peerURL;
    }

    public void setPeerURL(String peerURL) {
        this.peerURL = peerURL;
    }

    public String getSelfURL() {
        return selfURL;
    }

    public void setSelfURL(String selfURL) {
        this.selfURL = selfURL;
    }

    public GoalType getGoal() {
        return goal;
    }

    public void setGoal(GoalType goal) {
        this.goal = goal;
    }
}
