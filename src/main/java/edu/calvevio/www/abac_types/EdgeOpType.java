/*
 * Records one edge of the goal graph, as listed in MessageType.edgeOp: parent and child goals plus
 * a string-coded type and processing state. No field is checked, so each may be null until set.
 */
package edu.calvevio.www.abac_types;

import java.math.BigInteger;

/**
 * An edge operation: an edge of some type between two goals, its processing state and its order.
 */
public class EdgeOpType implements java.io.Serializable {
    private GoalType parent;
    private GoalType child;
    private String processingState;
    private String type;
    /**
     * BigInteger leaves the ordering number unbounded, so a large value never wraps; null means no
     * order was set.
     */
    private BigInteger order;

    public EdgeOpType() {
    }

    public GoalType getParent() {
        return parent;
    }

    public void setParent(GoalType parent) {
        this.parent = parent;
    }

    public GoalType getChild() {
        return child;
    }

    public void setChild(GoalType child) {
        this.child = child;
    }

    public String getProcessingState() {
        return processingState;
    }

    public void setProcessingState(String processingState) {
        this.processingState = processingState;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public BigInteger getOrder() {
        return order;
    }

    public void setOrder(BigInteger order) {
        this.order = order;
    }
}
