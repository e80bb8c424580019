package edu.calvevio.www.abac_types;

/**
 * Result of the access operation: "true" or "false", and the goal.
 */
public class NegotiationResult implements java.io.Serializable {
    private GoalType goal;
    private String result;

    public NegotiationResult() {
    }

    public GoalType getGoal() {
        return goal;
    }

    public void setGoal(GoalType goal) {
        this.goal = goal;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
