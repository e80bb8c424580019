/*
 * Holds the three fields of an addCredential call as a plain Axis bean: the locator registers it
 * by its simple class name, so renaming the class changes its XML type, and Axis reads and fills
 * it through the getter and setter pairs.
 */
package edu.calvevio.www.abac_types;

/**
 * Request of the addCredential operation: a credential text, its type and the context.
 */
public class AddCredentialRequest implements java.io.Serializable {
    private ContextInfo context;
    private String cred;
    private String type;

    public AddCredentialRequest() {
    }

    public ContextInfo getContext() {
        return context;
    }

    public void setContext(ContextInfo context) {
        this.context = context;
    }

    public String getCred() {
        return cred;
    }

    public void setCred(String cred) {
        this.cred = cred;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
