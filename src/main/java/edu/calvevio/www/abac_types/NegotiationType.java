/*
 * Carries one MessageType with a source and a destination ContextInfo and two address strings.
 * Unlike NegotiationRequest it names the other side oppoURL rather than peerURL, and Axis maps
 * each property by its own name, so the two spellings are not interchangeable.
 */
package edu.calvevio.www.abac_types;

/**
 * One round of a peer-to-peer negotiation: a message plus the contexts and URLs of both ends.
 */
public class NegotiationType implements java.io.Serializable {
    private ContextInfo contextSource;
    private ContextInfo contextDest;
    /**
     * The message is held by reference, so later changes to its arrays show in this object.
     */
    private MessageType message;
    private String selfURL;
    private String oppoURL;

    public NegotiationType() {
    }

    public ContextInfo getContextSource() {
        return contextSource;
    }

    public void setContextSource(ContextInfo contextSource) {
        this.contextSource = contextSource;
    }

    public ContextInfo getContextDest() {
        return contextDest;
    }

    public void setContextDest(ContextInfo contextDest) {
        this.contextDest = contextDest;
    }

    public MessageType getMessage() {
        return message;
    }

    public void setMessage(MessageType message) {
        this.message = message;
    }

    public String getSelfURL() {
        return selfURL;
    }

    public void setSelfURL(String selfURL) {
        this.selfURL = selfURL;
    }

    public String getOppoURL() {
        return oppoURL;
    }

    public void setOppoURL(String oppoURL) {
        this.oppoURL = oppoURL;
    }
}
