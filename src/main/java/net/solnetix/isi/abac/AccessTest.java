/*
 * Builds a trust-target goal and a negotiation request from eight command-line arguments, sends
 * them to the service's access operation and prints the result. createGoal assembles the nested
 * goal objects, and createRequest wraps the goal with both contexts and URLs. main joins these to
 * the port and key store setup inherited from ABACTest.
 */
package net.solnetix.isi.abac;

import edu.calvevio.www.abac_types.ContextInfo;
import edu.calvevio.www.abac_types.EntityType;
import edu.calvevio.www.abac_types.GoalType;
import edu.calvevio.www.abac_types.NegotiationRequest;
import edu.calvevio.www.abac_types.NegotiationResult;
import edu.calvevio.www.abac_types.PrincipalType;
import edu.calvevio.www.abac_types.SimpleRoleType;
import edu.calvevio.www.abac_wsdl.FeddABACPortType;

import java.io.IOException;
import java.net.MalformedURLException;

import javax.xml.rpc.ServiceException;

public class AccessTest extends ABACTest {
	public static GoalType createGoal(String v,
									  String ttName,
									  String ttRole,
									  String s) {
		// The goal nests a verifier principal, a target role (namespace principal plus role name)
		// and a subject principal; its type string equals FlatGoal.TRUST_TARGET.
		GoalType goal = new GoalType();
		// Verifier
		PrincipalType verifier = new PrincipalType();
		// Target role
		EntityType trustTarget = new EntityType();
		SimpleRoleType ttSimpleRole = new SimpleRoleType();
		PrincipalType ttNS = new PrincipalType();
		// Subject
		EntityType subject = new EntityType();
		PrincipalType subjectPrincipal = new PrincipalType();

		verifier.setLocalname(v);
		ttNS.setLocalname(ttName);
		ttSimpleRole.setPrincipal(ttNS);
		ttSimpleRole.setRolename(ttRole);
		trustTarget.setRole(ttSimpleRole);
		subjectPrincipal.setLocalname(s);
		subject.setPrincipal(subjectPrincipal);
		
		goal.setVerifier(verifier);
		goal.setTrustTarget(trustTarget);
		goal.setSubject(subject);
		goal.setType("TrustTarget");
		return goal;
	}
	
	public static NegotiationRequest createRequest(String selfContext,
													String peerContext,
													String selfURL,
													String peerURL,
													GoalType goal) {
		NegotiationRequest req = new NegotiationRequest();

		// Only the third ContextInfo argument is filled, for both self and peer, from the given
		// context ids.
		req.setContext(new ContextInfo(null, null, selfContext));
		req.setPeerContext(new ContextInfo(null, null, peerContext));
		req.setPeerURL(peerURL);
		req.setSelfURL(selfURL);
		req.setGoal(goal);

		return req;
	}
	
	public static void main(String[] args)
	throws ServiceException, MalformedURLException, IOException {
		
		FeddABACPortType port = locate(null);
		initCrypto(null, null);
		
		// Expects at least eight arguments in this order; with fewer,
		// ArrayIndexOutOfBoundsException is thrown before the remote call is made.
		String selfId  = args[0];
		String peerId = args[1];
		String selfURL = args[2];
		String peerURL = args[3];
		String verifier = args[4];
		String ttNameSpace = args[5];
		String ttAttribute = args[6];
		String subject = args[7];

		GoalType gt = createGoal(verifier, ttNameSpace, ttAttribute, subject);
		
		NegotiationRequest msg = createRequest(selfId, peerId, selfURL, peerURL, gt);
		NegotiationResult rv = null;

		// Negotiate access for the goal
		rv = port.access(msg);

		// Results
		System.out.println("Result is " + rv.getResult());
	}
}
