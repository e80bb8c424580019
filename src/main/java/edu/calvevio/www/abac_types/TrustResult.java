/*
 * Returns the outcome of a trust operation as a string rather than a boolean, next to the goal in
 * the same FlatGoalType form a TrustRequest uses; provenance is a free string and any field may be
 * null.
 */
package edu.calvevio.www.abac_types;

/**
 * Result of the trust operation: "OK" or "FAILED", the goal and its provenance.
 */
public class TrustResult implements java.io.Serializable {
    private String result;
    private FlatGoalType goal;
    private String provenance;

    public TrustResult() {
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public FlatGoalType getGoal() {
        return goal;
    }

    public void setGoal(FlatGoalType goal) {
        this.goal = goal;
    }

    public String getProvenance() {
        return provenance;
    }

    public void setProvenance(String provenance) {
        this.provenance = provenance;
    }
}
