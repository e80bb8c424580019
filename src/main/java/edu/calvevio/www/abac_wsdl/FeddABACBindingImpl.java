/*
 * Serves each of the nine FeddABACPortType operations by passing the request body unchanged to one
 * NegotiatorBinding and returning that binding's result as the response. No other work happens
 * here, so any RemoteException or FaultType the binding throws reaches the caller as is. The
 * binding is static, so every instance of this class and every calling thread share the same
 * object and whatever state it keeps.
 */
package edu.calvevio.www.abac_wsdl;

import net.solnetix.isi.abac.NegotiatorBinding;

public class FeddABACBindingImpl  implements edu.calvevio.www.abac_wsdl.FeddABACPortType {

    /**
     * Created once when the class loads. Replacing this object changes the target of every
     * operation for all instances at once.
     */
    protected static NegotiatorBinding binding = new NegotiatorBinding();


    public edu.calvevio.www.abac_types.NegotiationType negotiate(edu.calvevio.www.abac_types.NegotiationType negotiateRequestBody) throws java.rmi.RemoteException, edu.calvevio.www.fedd_types.FaultType {
        return binding.negotiate(negotiateRequestBody);
    }

    public edu.calvevio.www.abac_types.ContextInfo createContext(edu.calvevio.www.abac_types.ContextInfo createContextRequestBody) throws java.rmi.RemoteException, edu.calvevio.www.fedd_types.FaultType {
        return binding.createContext(createContextRequestBody);
    }

    public edu.calvevio.www.abac_types.NegotiationResult access(edu.calvevio.www.abac_types.NegotiationRequest accessRequestBody) throws java.rmi.RemoteException, edu.calvevio.www.fedd_types.FaultType {
        // The access operation forwards to accessRequest. It is the only method here whose binding
        // counterpart has a different name.
        return binding.accessRequest(accessRequestBody);
    }

    public edu.calvevio.www.abac_types.TrustResult trust(edu.calvevio.www.abac_types.TrustRequest accessRequestBody) throws java.rmi.RemoteException, edu.calvevio.www.fedd_types.FaultType {
        return binding.trust(accessRequestBody);
    }

    public edu.calvevio.www.abac_types.UpdateResults credentialUpdate(edu.calvevio.www.abac_types.UpdateRequest credentialUpdateRequestBody) throws java.rmi.RemoteException, edu.calvevio.www.fedd_types.FaultType {
        return binding.credentialUpdate(credentialUpdateRequestBody);
    }

    public edu.calvevio.www.abac_types.CertificateAlias addCertificate(edu.calvevio.www.abac_types.AddCertificateRequest addCertificateRequestBody) throws java.rmi.RemoteException, edu.calvevio.www.fedd_types.FaultType {
        // The alias returned here has the same CertificateAlias type that removeCertificate takes
        // as its request body.
        return binding.addCertificate(addCertificateRequestBody);
    }

    public edu.calvevio.www.abac_types.AddCredentialResponse addCredential(edu.calvevio.www.abac_types.AddCredentialRequest addCredentialRequestBody) throws java.rmi.RemoteException, edu.calvevio.www.fedd_types.FaultType {
        return binding.addCredential(addCredentialRequestBody);
    }

    public edu.calvevio.www.abac_types.RemoveCertificateResponse removeCertificate(edu.calvevio.www.abac_types.CertificateAlias removeCertificateRequestBody) throws java.rmi.RemoteException, edu.calvevio.www.fedd_types.FaultType {
        return binding.removeCertificate(removeCertificateRequestBody);
    }

    public edu.calvevio.www.abac_types.DiscoveryType discovery(edu.calvevio.www.abac_types.DiscoveryType discoveryRequestBody) throws java.rmi.RemoteException, edu.calvevio.www.fedd_types.FaultType {
        return binding.discovery(discoveryRequestBody);
    }

}
