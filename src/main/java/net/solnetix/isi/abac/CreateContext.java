/*
 * Asks the service to create a context, passing the optional first argument as the third
 * ContextInfo field, and prints the returned context id.
 */
package net.solnetix.isi.abac;

import edu.calvevio.www.abac_types.ContextInfo;
import edu.calvevio.www.abac_wsdl.FeddABACPortType;

import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;
import javax.xml.soap.SOAPException;

public class CreateContext extends ABACTest {
	public static void main(String[] args)
	throws ServiceException, MalformedURLException, 
	RemoteException, SOAPException, IOException {
		// handle the argument
		String path = (args.length > 0)? args[0] : new String();
		ContextInfo msg = new ContextInfo(null, null, path);
		ContextInfo rv = null;
		
		FeddABACPortType port = locate(null);
		initCrypto(null, null);
		
		// Create the context
		rv = port.createContext(msg);

		// Results
		System.out.println("OK!: new context id is " + rv.getContextID());
	}
}
