/*
 * String-only counterpart of GoalType, used by TrustRequest and TrustResult so a goal can be sent
 * without building nested beans. Verifier, trustTarget and subject hold as text what GoalType
 * holds as beans, while linkingTarget and type are strings in both; no setter checks the text's
 * syntax.
 */
package edu.calvevio.www.abac_types;

/**
 * A goal written with strings only.
 */
public class FlatGoalType implements java.io.Serializable {
    private String verifier;
    private String trustTarget;
    private String subject;
    private String linkingTarget;
    private String type;

    public FlatGoalType() {
    }

    public String getVerifier() {
        return verifier;
    }

    public void setVerifier(String verifier) {
        this.verifier = verifier;
    }

    public String getTrustTarget() {
        return trustTarget;
    }

    public void setTrustTarget(String trustTarget) {
        this.trustTarget = trustTarget;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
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
