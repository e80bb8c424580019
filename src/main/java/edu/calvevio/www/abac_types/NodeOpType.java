/*
 * Records one node of the goal graph, as listed in MessageType.nodeOp, with the same
 * processingState and BigInteger order fields as EdgeOpType but a single goal in place of parent
 * and child.
 */
package edu.calvevio.www.abac_types;

import java.math.BigInteger;

/**
 * A node operation: a goal ("RootNode" or "Node"), its processing state and its order.
 */
public class NodeOpType implements java.io.Serializable {
    private GoalType trustTarget;
    private String processingState;
    /**
     * An unchecked string, so any value passes through unchanged.
     */
    private String type;
    private BigInteger order;

    public NodeOpType() {
    }

    public GoalType getTrustTarget() {
        return trustTarget;
    }

    public void setTrustTarget(GoalType trustTarget) {
        this.trustTarget = trustTarget;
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
