package edu.calvevio.www.fedd_types;

/**
 * Placeholder bean for a fedd type that only CreateRequestType and InfoResponseType name; it carries no
 * properties.
 */
public class VtopoType implements java.io.Serializable {
    public VtopoType() {
    }
}
