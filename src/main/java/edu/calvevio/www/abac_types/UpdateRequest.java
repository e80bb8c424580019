/*
 * Sends credentials and traceability records for one context in a single call, answered by an
 * UpdateResults. Issuer and subject credentials are kept in two separate CredentialType arrays,
 * and traces is a third, independent array.
 */
package edu.calvevio.www.abac_types;

/**
 * Request of the credentialUpdate operation: credentials and role traceability for a context.
 */
public class UpdateRequest implements java.io.Serializable {
    private ContextInfo context;
    /**
     * Each getter returns the stored array itself, and a null array stays null rather than
     * becoming an empty one.
     */
    private CredentialType[] issuerCredentials;
    private CredentialType[] subjectCredentials;
    private RoleTraceability[] traces;

    public UpdateRequest() {
    }

    public ContextInfo getContext() {
        return context;
    }

    public void setContext(ContextInfo context) {
        this.context = context;
    }

    public CredentialType[] getIssuerCredentials() {
        return issuerCredentials;
    }

    public void setIssuerCredentials(CredentialType[] issuerCredentials) {
        this.issuerCredentials = issuerCredentials;
    }

    public CredentialType[] getSubjectCredentials() {
        return subjectCredentials;
    }

    public void setSubjectCredentials(CredentialType[] subjectCredentials) {
        this.subjectCredentials = subjectCredentials;
    }

    public RoleTraceability[] getTraces() {
        return traces;
    }

    public void setTraces(RoleTraceability[] traces) {
        this.traces = traces;
    }
}
