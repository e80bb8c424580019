/*
 * Carries the addCredential answer back as an Axis bean, a result string beside a ContextInfo;
 * both stay null until set, and Axis fills them through the setters.
 */
package edu.calvevio.www.abac_types;

/**
 * Result of the addCredential operation.
 */
public class AddCredentialResponse implements java.io.Serializable {
    private String result;
    private ContextInfo context;

    public AddCredentialResponse() {
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ContextInfo getContext() {
        return context;
    }

    public void setContext(ContextInfo context) {
        this.context = context;
    }
}
