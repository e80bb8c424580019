package edu.calvevio.www.abac_types;

/**
 * Describes a new negotiation context: the party it speaks for, its peer and the strategy name.
 */
public class NegotiationContextType implements java.io.Serializable {
    private String self;
    private String peer;
    private String strategy;

    public NegotiationContextType() {
    }

    public String getSelf() {
        return self;
    }

    public void setSelf(String self) {
        this.self = self;
    }

    public String getPeer() {
        return peer;
    }

    public void setPeer(String peer) {
        this.peer = peer;
    }

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }
}
