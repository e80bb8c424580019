/*
 * Groups one party's node and edge operations with the credentials it releases, and is sent inside
 * NegotiationType. opCount is a separate BigInteger, set on its own rather than derived from the
 * lengths of edgeOp and nodeOp.
 */
package edu.calvevio.www.abac_types;

import java.math.BigInteger;

/**
 * The operations one party performed on its trust target graph, with the evidence it releases.
 */
public class MessageType implements java.io.Serializable {
    private BigInteger opCount;
    private EdgeOpType[] edgeOp;
    private NodeOpType[] nodeOp;
    private EvidenceType evidence;

    public MessageType() {
    }

    public BigInteger getOpCount() {
        return opCount;
    }

    public void setOpCount(BigInteger opCount) {
        this.opCount = opCount;
    }

    public EdgeOpType[] getEdgeOp() {
        return edgeOp;
    }

    public void setEdgeOp(EdgeOpType[] edgeOp) {
        this.edgeOp = edgeOp;
    }

    public NodeOpType[] getNodeOp() {
        return nodeOp;
    }

    public void setNodeOp(NodeOpType[] nodeOp) {
        this.nodeOp = nodeOp;
    }

    public EvidenceType getEvidence() {
        return evidence;
    }

    public void setEvidence(EvidenceType evidence) {
        this.evidence = evidence;
    }
}
