/*
 * Reads a credential file and adds it to an existing context through the service's addCredential
 * operation, then prints the outcome. createRequest fills the request from a context id, the file
 * text and a traceability type, and main supplies a default type.
 */
package net.solnetix.isi.abac;

import edu.calvevio.www.abac_types.AddCredentialRequest;
import edu.calvevio.www.abac_types.AddCredentialResponse;
import edu.calvevio.www.abac_types.ContextInfo;
import edu.calvevio.www.abac_wsdl.FeddABACPortType;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.xml.rpc.ServiceException;

public class AddCredential extends ABACTest {
	public static String fromFile(String file) {
		StringBuffer buff = new StringBuffer();
		// readLine drops line terminators, so lines are joined with nothing between them. An empty
		// file gives an empty string, and any read failure is rethrown as IllegalArgumentException
		// naming the file.
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			String line = new String();
			while ((line = in.readLine()) != null) {
				buff.append(line);
			}
		} catch (Exception ex) {
			throw new IllegalArgumentException("Cannot read " + file, ex);
		}
		return buff.toString();
	}
	
	public static AddCredentialRequest createRequest(String contextID, 
								 					String credLoc,
								 					String type) {
		AddCredentialRequest req = new AddCredentialRequest();
		ContextInfo context = new ContextInfo(null, null, contextID);
		req.setContext(context);
		req.setCred(fromFile(credLoc));
		req.setType(type);
		return req;
	}
	
	public static void main(String[] args)
	throws ServiceException, MalformedURLException, IOException {
		
		FeddABACPortType port = locate("https://localhost:8443/axis/services/feddABACPort");
		initCrypto(null, null);
		
		// handle the arguments
		String context = args[0];
		String cred = args[1];
		// At least two arguments are required; a missing third one makes main pass
		// "IssuerTracesAll" as the type.
		String type = (args.length > 2) ? args[2] : null;
		AddCredentialRequest msg = createRequest(context, cred, (type == null)? "IssuerTracesAll" : type);
		AddCredentialResponse rv = null;

		// Add the credential to the context
		rv = port.addCredential(msg);

		// Results
		System.out.println("Result : " + rv.getResult());
	}
}
