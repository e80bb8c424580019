package edu.calvevio.www.fedd_types;

/**
 * Placeholder bean for a fedd type that only CreateRequestType and InfoResponseType name; it carries no
 * properties.
 */
public class IDType implements java.io.Serializable {
    public IDType() {
    }
}
