/*
 * Client-side JAX-RPC service that reports the port's address and hands out FeddABACPortType
 * stubs, optionally bound to a given URL.
 */
package edu.calvevio.www.abac_wsdl;

public interface FeddABACService extends javax.xml.rpc.Service {

    public java.lang.String getfeddABACPortAddress();

    public edu.calvevio.www.abac_wsdl.FeddABACPortType getfeddABACPort() throws javax.xml.rpc.ServiceException;

    public edu.calvevio.www.abac_wsdl.FeddABACPortType getfeddABACPort(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
