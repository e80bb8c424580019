package edu.calvevio.www.abac_types;

/**
 * Request and result of the discovery operation, which echoes it.
 */
public class DiscoveryType implements java.io.Serializable {
    public DiscoveryType() {
    }
}
