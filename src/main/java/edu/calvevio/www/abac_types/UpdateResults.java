package edu.calvevio.www.abac_types;

/**
 * Result of the credentialUpdate operation: one response per credential sent.
 */
public class UpdateResults implements java.io.Serializable {
    private String[] response;

    public UpdateResults() {
    }

    public UpdateResults(String[] response) {
        this.response = response;
    }

    public String[] getResponse() {
        return response;
    }

    public void setResponse(String[] response) {
        this.response = response;
    }
}
