/*
 * Groups three alternative ways of naming a negotiation context and is nested in the request,
 * response and negotiation beans. The fields are independent: no setter or constructor checks that
 * one of them is set, and none clears the others.
 */
package edu.calvevio.www.abac_types;

/**
 * Names a negotiation context: an existing context id, a configuration file to load, or a
 * context description.
 */
public class ContextInfo implements java.io.Serializable {
    private NegotiationContextType context;
    private String contextFile;
    private String contextID;

    public ContextInfo() {
    }

    /**
     * Stores the three references as given, with no check; a null argument leaves that field
     * unset, as the no-argument constructor does.
     */
    public ContextInfo(NegotiationContextType context, String contextFile, String contextID) {
        this.context = context;
        this.contextFile = contextFile;
        this.contextID = contextID;
    }

    public NegotiationContextType getContext() {
        return context;
    }

    public void setContext(NegotiationContextType context) {
        this.context = context;
    }

    public String getContextFile() {
        return contextFile;
    }

    public void setContextFile(String contextFile) {
        this.contextFile = contextFile;
    }

    public String getContextID() {
        return contextID;
    }

    public void setContextID(String contextID) {
        this.contextID = contextID;
    }
}
