/*
 * Command-line client that asks a service to run a trust negotiation: it builds a flat goal and a
 * TrustRequest from eight positional arguments, calls trust on the located port and prints the
 * result.
 */
package net.solnetix.isi.abac;

import edu.calvevio.www.abac_types.ContextInfo;
import edu.calvevio.www.abac_types.FlatGoalType;
import edu.calvevio.www.abac_types.TrustRequest;
import edu.calvevio.www.abac_types.TrustResult;
import edu.calvevio.www.abac_wsdl.FeddABACPortType;

import java.io.IOException;
import java.net.MalformedURLException;

import javax.xml.rpc.ServiceException;

public class TrustTest extends ABACTest{
    public TrustTest(){
    }
    public static FlatGoalType createGoal(String v, String ttName, String ttRole, String s)
	{
	    FlatGoalType goal = new FlatGoalType();
	    // Name and role are joined by a dot, e.g. ttName A with ttRole member gives A.member; the
	    // type is always TrustTarget.
	    String trustTarget = ttName + "." + ttRole;    
	    goal.setVerifier(v);
	    goal.setTrustTarget(trustTarget);
	    goal.setSubject(s);
	    goal.setType("TrustTarget");
	    return goal;
	}
    
    public static TrustRequest createRequest(String selfContext,  
	    String peerContext, String selfURL, String peerURL, FlatGoalType goal){
	TrustRequest req = new TrustRequest();
	// Each context is given only by its ID string, as the third constructor argument with the
	// other two null.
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
	initCrypto(null,null);
	// Argument order: self context, peer context, self URL, peer URL, verifier, target namespace,
	// target attribute, subject.
	String selfId = args[0];
	String peerId = args[1];
	String selfURL = args[2];
	String peerURL = args[3];
	String verifier = args[4];
	String ttNameSpace = args[5];
	String ttAttribute = args[6];
	String subject = args[7];
	FlatGoalType gt = createGoal(verifier, ttNameSpace, ttAttribute, subject);
	TrustRequest msg = createRequest(selfId, peerId, selfURL, peerURL, gt);
	TrustResult rv	= null;
	rv	= port.trust(msg);
	System.out.println("Result is " + rv.getResult());
    }

}
