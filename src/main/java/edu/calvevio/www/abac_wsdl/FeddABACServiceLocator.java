package edu.calvevio.www.abac_wsdl;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import edu.calvevio.www.abac_types.*;
import edu.calvevio.www.fedd_types.FaultType;

import org.apache.axis.Constants;
import org.apache.axis.encoding.TypeMapping;
import org.apache.axis.encoding.TypeMappingRegistry;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * Client factory for the feddABACPort. The port it returns is an Axis dynamic proxy (rpc/encoded,
 * one call per method, the operation named after the method); every bean that crosses the wire is
 * registered on this service's type mapping under the same XML type names as the server's
 * server-config.wsdd uses: the class's simple name in {@link #TYPES_NS} (abac types) or
 * {@link #FEDD_NS} (the fault).
 */
public class FeddABACServiceLocator extends org.apache.axis.client.Service implements FeddABACService {
    public static final String TYPES_NS = "http://www.calvevio.edu/abac_types";
    public static final String FEDD_NS = "http://www.calvevio.edu/fedd_types";
    public static final String DEFAULT_ADDRESS = "https://localhost:8443/axis/services/feddABACPort";

    /** The abac types that appear in the port's requests and responses. */
    private static final Class[] BEANS = {
        AddCertificateRequest.class, AddCredentialRequest.class, AddCredentialResponse.class,
        CertificateAlias.class, ContextInfo.class, CredentialType.class, DiscoveryType.class,
        EdgeOpType.class, EntityType.class, EvidenceType.class, FlatGoalType.class, GoalType.class,
        IntersectionType.class, LinkedRoleType.class, MessageType.class, NegotiationContextType.class,
        NegotiationRequest.class, NegotiationResult.class, NegotiationType.class, NodeOpType.class,
        PrincipalType.class, RemoveCertificateResponse.class, RoleTraceability.class, RoleType.class,
        SimpleRoleType.class, TrustRequest.class, TrustResult.class, UpdateRequest.class,
        UpdateResults.class,
    };

    private String feddABACPortAddress = DEFAULT_ADDRESS;

    public FeddABACServiceLocator() {
        TypeMapping tm = ((TypeMappingRegistry) getTypeMappingRegistry())
                .getOrMakeTypeMapping(Constants.URI_SOAP11_ENC);
        for (Class bean : BEANS) {
            register(tm, bean, new QName(TYPES_NS, bean.getSimpleName()));
        }
        register(tm, FaultType.class, new QName(FEDD_NS, "faultType"));
    }

    private static void register(TypeMapping tm, Class type, QName xmlType) {
        tm.register(type, xmlType,
                new BeanSerializerFactory(type, xmlType), new BeanDeserializerFactory(type, xmlType));
    }

    public String getfeddABACPortAddress() {
        return feddABACPortAddress;
    }

    public void setfeddABACPortEndpointAddress(String address) {
        feddABACPortAddress = address;
    }

    public FeddABACPortType getfeddABACPort() throws ServiceException {
        try {
            return getfeddABACPort(new URL(feddABACPortAddress));
        } catch (MalformedURLException ex) {
            throw new ServiceException(ex);
        }
    }

    public FeddABACPortType getfeddABACPort(URL portAddress) throws ServiceException {
        return (FeddABACPortType) getPort(portAddress.toString(), FeddABACPortType.class);
    }
}
