/*
 * Starts a trust negotiation with the goal given as strings in a FlatGoalType; its other four
 * fields match NegotiationRequest's in name and type, pairing context with selfURL and peerContext
 * with peerURL.
 */
package edu.calvevio.www.abac_types;

/**
 * Request of the trust operation: like NegotiationRequest, with a goal written as strings.
 */
public class TrustRequest implements java.io.Serializable {
    private ContextInfo context;
    private ContextInfo peerContext;
    private String peerURL;
    private String selfURL;
    /**
     * The goal is held by reference and its strings are stored as sent; no field is checked here.
     */
    private FlatGoalType goal;

    public TrustRequest() {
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

    public FlatGoalType getGoal() {
        return goal;
    }

    public void setGoal(FlatGoalType goal) {
        this.goal = goal;
    }
}
