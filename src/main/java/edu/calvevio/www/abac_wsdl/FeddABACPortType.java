/*
 * Declares a remote contract of nine operations, each taking one request body object and returning
 * one response object from the abac_types package. Because the interface extends java.rmi.Remote,
 * as JAX-RPC requires, every method declares RemoteException for transport failures, and each may
 * also throw FaultType for a service-level fault. FeddABACBindingImpl provides the server side of
 * this contract.
 */
package edu.calvevio.www.abac_wsdl;

public interface FeddABACPortType extends java.rmi.Remote {
    /**
     * negotiate and discovery each use one type for both the request and the response.
     */
    public edu.calvevio.www.abac_types.NegotiationType negotiate(edu.calvevio.www.abac_types.NegotiationType negotiateRequestBody) throws java.rmi.RemoteException, edu.calvevio.www.fedd_types.FaultType;
    public edu.calvevio.www.abac_types.ContextInfo createContext(edu.calvevio.www.abac_types.ContextInfo createContextRequestBody) throws java.rmi.RemoteException, edu.calvevio.www.fedd_types.FaultType;
    public edu.calvevio.www.abac_types.NegotiationResult access(edu.calvevio.www.abac_types.NegotiationRequest accessRequestBody) throws java.rmi.RemoteException, edu.calvevio.www.fedd_types.FaultType;
    public edu.calvevio.www.abac_types.TrustResult trust(edu.calvevio.www.abac_types.TrustRequest accessRequestBody) throws java.rmi.RemoteException, edu.calvevio.www.fedd_types.FaultType;
    public edu.calvevio.www.abac_types.UpdateResults credentialUpdate(edu.calvevio.www.abac_types.UpdateRequest credentialUpdateRequestBody) throws java.rmi.RemoteException, edu.calvevio.www.fedd_types.FaultType;
    public edu.calvevio.www.abac_types.DiscoveryType discovery(edu.calvevio.www.abac_types.DiscoveryType discoveryRequestBody) throws java.rmi.RemoteException, edu.calvevio.www.fedd_types.FaultType;
    /**
     * The CertificateAlias returned here is the same type that removeCertificate expects as its
     * request.
     */
    public edu.calvevio.www.abac_types.CertificateAlias addCertificate(edu.calvevio.www.abac_types.AddCertificateRequest addCertificateRequestBody) throws java.rmi.RemoteException, edu.calvevio.www.fedd_types.FaultType;
    public edu.calvevio.www.abac_types.AddCredentialResponse addCredential(edu.calvevio.www.abac_types.AddCredentialRequest addCredentialRequestBody) throws java.rmi.RemoteException, edu.calvevio.www.fedd_types.FaultType;
    public edu.calvevio.www.abac_types.RemoveCertificateResponse removeCertificate(edu.calvevio.www.abac_types.CertificateAlias removeCertificateRequestBody) throws java.rmi.RemoteException, edu.calvevio.www.fedd_types.FaultType;
}
