/*
 * Shared setup for the command-line clients of the ABAC SOAP service. locate builds a port stub
 * for a URL, and initCrypto sets the JVM-wide SSL key store properties. main uses both to request
 * a new context and print its id. Subclasses reuse these static helpers and the mutable key store
 * defaults.
 */
package net.solnetix.isi.abac;

import edu.calvevio.www.abac_types.ContextInfo;
import edu.calvevio.www.abac_wsdl.FeddABACPortType;
import edu.calvevio.www.abac_wsdl.FeddABACServiceLocator;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;
import javax.xml.soap.SOAPException;

import net.solnetix.isi.XTrustProvider;

public class ABACTest {
	// fetch the abac access point on localhost
	public static final String DEFAULT_PORT = 
		"https://localhost:8443/axis/services/feddABACPort";
	// Path and password for the keystore
	public static String KEYSTORE = "/usr/local/tomcat5.5/keystore";
	public static String KEYPASS  = "changeit";
	
	public static FeddABACPortType locate(String uri) 
	throws ServiceException, MalformedURLException {
		FeddABACServiceLocator service = new FeddABACServiceLocator();
		// A null uri falls back to the localhost endpoint; a badly formed string fails in the URL
		// constructor with MalformedURLException.
		String url = (uri == null)?DEFAULT_PORT : uri;
		return service.getfeddABACPort(new URL(url));
	}

	public static void initCrypto(String keyStore, String storePass) {
		// Install the trust provider for SSL connections
		XTrustProvider.install();
		// Initialize the key store
		System.setProperty("javax.net.ssl.keyStore", 
				           (keyStore == null)? KEYSTORE : keyStore);
		// These are process-wide system properties, so they must be set before the first SSL
		// connection creates the default SSL context; null arguments fall back to the static
		// defaults.
		System.setProperty("javax.net.ssl.keyStorePassword",
						   (storePass == null) ? KEYPASS : storePass);
	}

	public static void main(String[] args) 
	throws ServiceException, MalformedURLException, 
	SOAPException, IOException, RemoteException {
		// Get connection to the service
		FeddABACPortType port = locate(null);
		initCrypto(null, null);
		
		// handle the argument
		String path = (args.length > 0)? args[0] : new String();
		ContextInfo msg = new ContextInfo(null, path, null);
		ContextInfo rv = null;
		
		// Create the context
		rv = port.createContext(msg);

		System.out.println("New context id is " + rv.getContextID());
	}
}
