package edu.calvevio.www.fedd_types;

/**
 * The fault every ABAC port operation may throw. It is an AxisFault, so it reaches clients as a SOAP
 * fault and callers that declare RemoteException or IOException also cover it.
 */
public class FaultType extends org.apache.axis.AxisFault implements java.io.Serializable {
    public FaultType() {
    }
}
