/*
 * Sends a credential update for one context. Each file named after the context id is read as X.509
 * text, and all of them go out in one credentialUpdate call whose responses are printed one per
 * line. The create* helpers build the nested role, principal and trace objects that the request
 * types need. createRequest(String, String[]) reads the files and delegates to the array overload,
 * which adds the context and a single traceability entry.
 */
package net.solnetix.isi.abac;

import edu.calvevio.www.abac_types.ContextInfo;
import edu.calvevio.www.abac_types.CredentialType;
import edu.calvevio.www.abac_types.EntityType;
import edu.calvevio.www.abac_types.PrincipalType;
import edu.calvevio.www.abac_types.RoleTraceability;
import edu.calvevio.www.abac_types.RoleType;
import edu.calvevio.www.abac_types.SimpleRoleType;
import edu.calvevio.www.abac_types.UpdateRequest;
import edu.calvevio.www.abac_types.UpdateResults;
import edu.calvevio.www.abac_wsdl.FeddABACPortType;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.xml.rpc.ServiceException;

public class CredentialUpdate extends ABACTest {
	public static RoleType createRole(String entity, String role) {
		RoleType rt = new RoleType();
		rt.setRole(createSimpleRole(entity, role));
		return rt;
	}

	public static SimpleRoleType createSimpleRole(String entity, String role) {
		SimpleRoleType sr = new SimpleRoleType();
		sr.setPrincipal(createPrincipal(entity));
		sr.setRolename(role);
		return sr;
	}

	public static EntityType createPrincipalEntity(String name) {
		EntityType et = new EntityType();
		et.setPrincipal(createPrincipal(name));
		return et;
	}

	public static PrincipalType createPrincipal(String name) {
		PrincipalType pt = new PrincipalType();
		pt.setLocalname(name);
		return pt;
	}

	public static RoleTraceability createTrace(String ns, String r, String t) {
		RoleTraceability traces = new RoleTraceability();
		traces.setRole(createSimpleRole(ns, r));
		traces.setTraceability(t);
		return traces;
	}
	
	public static String fromFile(String file) {
		StringBuffer buff = new StringBuffer();
		// Lines are joined without separators, and any failure becomes an IllegalArgumentException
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
	
	public static UpdateRequest createRequest(String contextID, String[] cfiles) {
		CredentialType[] creds = new CredentialType[cfiles.length];
		int i = 0;
		for (String file : cfiles) {
			creds[i] = new CredentialType();
			creds[i].setX509(fromFile(file));
			// Every credential gets the same fixed role, principal Foo with role name bar, and
			// requirement entity Snafu, whatever the file holds.
			creds[i].setRole(createRole("Foo", "bar"));
			creds[i].setRequirement(createPrincipalEntity("Snafu"));
			// Echoes each credential's text as it is loaded, indexed by its position.
			System.out.println("buff["+i+"] = " + creds[i].getX509());
			i++;
		}
		return createRequest(contextID, creds);
	}

	public static UpdateRequest createRequest(String contextID, 
								 					CredentialType[] creds) {
		UpdateRequest req = new UpdateRequest();
		// One trace entry: principal geni, role name creator, traceability IssuerTracesAll.
		RoleTraceability trace = 
			createTrace("geni", "creator", "IssuerTracesAll");
		RoleTraceability[] traces = 
			{ trace };
		req.setContext(new ContextInfo(null, null, contextID));
		req.setIssuerCredentials(creds);
		// The same array is sent as both issuer and subject credentials.
		req.setSubjectCredentials(creds);
		req.setTraces(traces);
		return req;
	}
	
	public static void main(String[] args)
	throws ServiceException, MalformedURLException, IOException {
		
		FeddABACPortType port = locate("https://localhost:8443/axis/services/feddABACPort");
		initCrypto(null, null);
		
		// handle the arguments
		String context = args[0];
		// For args {"ctx","a.pem","b.pem"}, creds becomes {"a.pem","b.pem"}; a single argument
		// gives an empty array, and no arguments fail earlier at args[0].
		String[] creds = new String[args.length - 1];
		for (int i = 1; i < args.length; i++)
			creds[i-1] = args[i];
		UpdateRequest msg = createRequest(context,  creds);
		UpdateResults rv = null;

		// Send the credential update for the context
		rv = port.credentialUpdate(msg);

		// Results
		for (String resp : rv.getResponse()) {
			System.out.println("Result : " + resp);
		}
	}

}
