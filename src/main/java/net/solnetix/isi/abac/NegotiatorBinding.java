/*
 * Exposes the negotiation operations as Axis service methods over two static maps shared by every
 * instance and keyed by a context name. createContext builds a NegotiationContext, stores it under
 * its self entity's name and saves that name in the Axis session. trust and accessRequest look a
 * context up by the request's ID, wrap it in a fresh NegotiatorService aimed at the peer and run
 * the whole negotiation. negotiate handles single incoming peer messages through a service cached
 * per name. The credential methods act through the frontier of the context chosen by setContext,
 * so that must run first.
 */
package net.solnetix.isi.abac;

import com.obravex.abac.process.FrontierManager;
import com.obravex.abac.process.NegotiationContext;
import com.obravex.abac.test.PropertiesObserver;
import com.obravex.abac.test.TestEngine;
import com.obravex.abac.trust.TrustTarget;

import edu.calvevio.www.abac_types.AddCertificateRequest;
import edu.calvevio.www.abac_types.AddCredentialRequest;
import edu.calvevio.www.abac_types.AddCredentialResponse;
import edu.calvevio.www.abac_types.CertificateAlias;
import edu.calvevio.www.abac_types.ContextInfo;
import edu.calvevio.www.abac_types.CredentialType;
import edu.calvevio.www.abac_types.DiscoveryType;
import edu.calvevio.www.abac_types.MessageType;
import edu.calvevio.www.abac_types.NegotiationContextType;
import edu.calvevio.www.abac_types.NegotiationRequest;
import edu.calvevio.www.abac_types.NegotiationResult;
import edu.calvevio.www.abac_types.NegotiationType;
import edu.calvevio.www.abac_types.PrincipalType;
import edu.calvevio.www.abac_types.RemoveCertificateResponse;
import edu.calvevio.www.abac_types.RoleTraceability;
import edu.calvevio.www.abac_types.SimpleRoleType;
import edu.calvevio.www.abac_types.TrustRequest;
import edu.calvevio.www.abac_types.TrustResult;
import edu.calvevio.www.abac_types.UpdateRequest;
import edu.calvevio.www.abac_types.UpdateResults;
import edu.calvevio.www.fedd_types.FaultType;
import edu.stanford.peer.rbtm.credential.LinkedRole;
import edu.stanford.peer.rbtm.credential.Role;
import edu.stanford.peer.rbtm.credential.RoleName;
import edu.stanford.peer.rbtm.credential.StaticCredential;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Vector;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.components.logger.LogFactory;
import org.apache.axis.session.Session;
import org.apache.commons.logging.Log;

public class NegotiatorBinding{
    /**
     * Session key under which createContext stores the self name that negotiate falls back to when
     * a message has no destination context ID.
     */
    public static final String SELF = "Negotiator";
    public static final String OPPO = "Opponent";
    /**
     * Only feeds the first key createContext logs; the key actually stored is replaced by the
     * context's self name.
     */
    protected static int contextCount = 0;
    /**
     * Contexts by name, filled by createContext and read by every operation that takes a context
     * ID.
     */
    protected static HashMap <String, NegotiationContext> contextMap = 
	new HashMap <String, NegotiationContext> ();
    /**
     * One NegotiatorService per context name, created on first use by negotiate so later messages
     * for that name reuse it.
     */
    protected static HashMap <String, NegotiatorService> serviceMap = 
	new HashMap <String, NegotiatorService> ();
    protected static Log logger =
	LogFactory.getLog(NegotiatorBinding.class.getName());
    /**
     * Context the credential and traceability methods work on; null until a setContext overload
     * runs, and an unknown ID also leaves it null.
     */
    protected NegotiationContext context = null;
    public static final String OK = "OK";
    public static final String FAILURE = "FAILED";
    protected void setContext(NegotiationContext context){
	this.context = context;
    }
    protected void setContext(String id){
	setContext(contextMap.get(id));
    }
    protected void setContext(ContextInfo info){
	setContext(info.getContextID());
    }

    /**
     * Handles one step of an exchange started by a peer's NegotiatorService.negotiate: the
     * incoming message is processed against this side's context and the resulting changes are
     * returned to the sender.
     */
    public NegotiationType negotiate(NegotiationType body) 
	throws RemoteException, FaultType{
	    //get the message context
	    MessageContext mc = MessageContext.getCurrentContext();
	    Session s = mc.getSession();
	    NegotiationContext context=null;
	    NegotiatorService service=null;
	    NegotiationType updatesOut = new NegotiationType();
	    //extract context
	    String selfName = body.getContextDest().getContextID();
	    // A message without a destination ID is matched to the self name saved in this session by
	    // createContext; if that is missing too, the name stays null.
	    if(selfName == null){
		//use the current service
		selfName = (String)s.get(SELF);
		if(selfName == null){
		    //Ahh, this is the first pass, let's use a new group
		    //of services
		    logger.debug("WARNING: creating new negotiation context for " + 
			    selfName);
		}
	    }
	    logger.debug("Binding: using context name = " + selfName);
	    System.out.println("Binding: using context name = " + selfName);
	    System.out.flush();
	    context = contextMap.get(selfName);
	    service = serviceMap.get(selfName);
	    try{
		System.out.println("Initializing a new service for " + 
			selfName);
		//if there is no service, create it
		if(service == null){
		    // The service wraps the context stored under the same name; with no stored context its
		    // constructor fails and the caller receives an AxisFault.
		    serviceMap.put(selfName, new NegotiatorService(context));
		    service = serviceMap.get(selfName);
		}
		//process!
		MessageType msg = body.getMessage();
		updatesOut.setMessage(service.receiveMessageType(msg));
		// Source and destination contexts and URLs are swapped, so a request from A to B gets a
		// reply naming B as source and A as destination.
		updatesOut.setContextSource(body.getContextDest());
		updatesOut.setContextDest(body.getContextSource());
		updatesOut.setSelfURL(body.getOppoURL());
		updatesOut.setOppoURL(body.getSelfURL());

	    }
	    catch(Exception ex){
		ex.printStackTrace();
		// Any failure, including in parsing or processing the message, reaches the caller as a
		// SOAP fault built from the exception.
		throw AxisFault.makeFault(ex);
	    }
	    return updatesOut;
	}
    //obtain ContextInfo object and create a negotiation context,
    //return the id
    public ContextInfo createContext(ContextInfo contextIn) throws RemoteException, FaultType{
	ContextInfo contextOut = new ContextInfo();
	NegotiationContext context = null;
	String key = Integer.toString(contextCount++);
	System.out.println("Creating context: " + key);
	try{
	    String fileName = contextIn.getContextFile();
	    NegotiationContextType ct = contextIn.getContext();
	    String id = contextIn.getContextID();
	    if(fileName != null){
		HashMap mediationInfo = 
		    TestEngine.loadConfiguration(fileName);
		context = new NegotiationContext(mediationInfo);
	    }
	    else if(id != null){
		context = contextMap.get(id);
		if(context == null){
		    // An unknown ID becomes a new web context whose self entity is that ID, ignoring any
		    // inline context type sent with it.
		    ct = new NegotiationContextType();
		    ct.setSelf(id);
		    context = new WebContext(ct);
		}
	    }else if(ct != null){
		context = new WebContext(ct);
	    }
	    //put it in map
	    MessageContext mc = MessageContext.getCurrentContext();
	    Session s = mc.getSession();
	    // Saving the self name in the session lets later negotiate calls on this session find the
	    // context without a destination ID.
	    s.set(SELF, context.getSelf().toString());//put self anyway
	    // The returned ID is the self name rather than the counter, e.g. a context whose self
	    // prints as Alice is stored and returned under Alice, and a later context with the same
	    // self replaces it.
	    key = (String)s.get(SELF);
	    contextMap.put(key, context);
	}catch(Exception ex){
	    ex.printStackTrace();
	    throw AxisFault.makeFault(ex);
	}
	System.out.println("Creating new context with id = " + key);
	contextOut.setContextID(key);
	return contextOut;
    }

	   /**
	    * Runs a full negotiation for a flat goal on a new service over the stored context; the
	    * peer is set before the root, because setRoot only puts the root on the work list when a
	    * peer is set.
	    */
	   public TrustResult trust(TrustRequest request) throws RemoteException, FaultType{
	       TrustResult result = new TrustResult();
	       TrustTarget goal = null;
	       NegotiatorService service = null;
	       try{
		   NegotiationContext context = contextMap.get(request.
			   getContext().getContextID());
		   // An unknown context ID raises a RemoteException, which the catch below turns into an
		   // AxisFault.
		   if(context == null){
		       System.out.println("WARNING: context is null");
		       throw new RemoteException("No context " + request.getContext().getContextID());
		   }
		   service = new NegotiatorService(context);
		   service.setPeer(request.getPeerURL());
		   service.setPeerContext(request.getPeerContext());
		   service.setSelfAddress(request.getSelfURL());
		   PropertiesObserver obs = new PropertiesObserver(context.getSelf());
		   //parse goal
		   goal = FlatGoal.getTrustTarget(request.getGoal());
		   //add and observer and work list pusher
		   context.getGraph().addObserver(obs);
		   context.getStrategy().addObserver(obs);
	       }catch(Exception ex){
		   ex.printStackTrace();
		   throw AxisFault.makeFault(ex);
	       }
	       // These calls sit outside the try, so their exceptions propagate as they are; negotiate
	       // itself returns false on errors during the exchange.
	       service.setRoot(goal);
	       boolean success = service.negotiate();
	       // OK means the root target ended SATISFIED; anything else, including a loop that hit
	       // its cycle cap, gives FAILED.
	       result.setResult(success?OK:FAILURE);
	       result.setGoal(request.getGoal());
	       result.setProvenance("TBD");
	       return result;
	   }

	   /**
	    * Same flow as trust, but the goal is parsed by WebGoal and the result is the text true or
	    * false.
	    */
	   public NegotiationResult accessRequest(NegotiationRequest request) 
	       throws RemoteException, FaultType{
		   NegotiationResult result = new NegotiationResult();
		   TrustTarget goal = null;
		   NegotiatorService service = null;
		   try{
		       NegotiationContext context = contextMap.get(request.
			       getContext().getContextID());
		   if(context == null){
		       System.out.println("WARNING: context is null");
		       throw new RemoteException("No context " + request.getContext().getContextID());
		   }
		       service = new NegotiatorService(context);
		       service.setPeer(request.getPeerURL());
		       service.setPeerContext(request.getPeerContext());
		       service.setSelfAddress(request.getSelfURL());
		   PropertiesObserver obs = new PropertiesObserver(context.getSelf());
		   //parse goal
		   goal = WebGoal.getTrustTarget(request.getGoal());
		   //add and observer and work list pusher
		   context.getGraph().addObserver(obs);
		   context.getStrategy().addObserver(obs);
	       }catch(Exception ex){
		   ex.printStackTrace();
		   throw AxisFault.makeFault(ex);
	       }
	       service.setRoot(goal);
	       boolean success = service.negotiate();
	       result.setGoal(request.getGoal());
	       result.setResult(Boolean.toString(success));
	       return result;
	   }


	   /**
	    * Context ID from the last credentialUpdate, resolved by setContext before any credential
	    * is added.
	    */
	   public String currentContext="-1";
	   public String lastContext="-1";


	   /**
	    * Parses a flat credential string and adds it to both frontiers; a parse or add failure
	    * returns FAILED instead of throwing.
	    */
	   public String _addCredential(String flatCredential){
	       try{
		   return _addCredential(new StaticCredential(flatCredential));
	       }
	       catch(Exception ex){
		   ex.printStackTrace();
		   return FAILURE;
	       }

           }

	   /**
	    * Marks the defined role issuer-traces-all, then adds the credential to the self-reachable
	    * frontier.
	    */
	   public String addSubjectCredential(WebCredential cred){
	       FrontierManager fm = context.getFrontier();
	       setIssuerTracesAll(cred.getDefinedRole());
	       fm.addSelfReachable(cred);
	       return new String(OK);
	   }

	   /**
	    * For a linked-role subject whose first role is A.r1 and second role name is r2, both A.r1
	    * and r2 are also marked issuer-traces-all before the credential joins the policy-reachable
	    * frontier.
	    */
	   public String addIssuerCredential(WebCredential cred){
	       FrontierManager fm = context.getFrontier();
	       //assume that we refer to the subject
	       setIssuerTracesAll(cred.getDefinedRole());
	       if(cred.getSubject() instanceof LinkedRole){
		   LinkedRole lr = (LinkedRole)cred.getSubject();
		   setIssuerTracesAll(lr.getFirstRole());
		   setIssuerTracesAll(lr.getSecondRoleName());
	       }
	       fm.addPolicyReachable(cred);
	       return new String(OK);
	   }

	   public String addIssuerTracesAll(WebCredential cred){
	       FrontierManager fm = context.getFrontier();
	       //assume that we refer to the subject
	       setIssuerTracesAll(cred.getDefinedRole());
	       fm.addPolicyReachable(cred);
	       return new String(OK);
	   }

	   public String addIssuerTracesDef(WebCredential cred){
	       FrontierManager fm = context.getFrontier();
	       //assume that we refer to the subject
	       setIssuerTracesDef(cred.getDefinedRole());
	       fm.addPolicyReachable(cred);
	       return new String(OK);
	   }

   /**
    * Adds the credential to both frontiers without changing any traceability marks.
    */
   public String _addCredential(StaticCredential cred){
	       FrontierManager fm = context.getFrontier();
	       //assume that we refer to subject
	       fm.addSelfReachable(cred);
	       fm.addPolicyReachable(cred);
	       return new String(OK);
	   }

	   public void setIssuerTracesDef(RoleName r){
	       context.getFrontier().addIssuerTracesDef(r);
	   }
	   public void setIssuerTracesAll(RoleName r){
	       context.getFrontier().addIssuerTracesAll(r);
	   }
	   public void setIssuerTracesAll(Role r){
	       context.getFrontier().addIssuerTracesAll(r.getName());
	   }
	   public void setIssuerTracesDef(Role r){
	       context.getFrontier().addIssuerTracesDef(r.getName());
	   }

	   public void setSubjectTracesAll(Role r){
	       context.getFrontier().addSubjectTraceable(r.getName());
	   }
	   public void setSubjectTracesAll(RoleName r){
	       context.getFrontier().addSubjectTraceable(r);
	   }
	   public void setTraceable(SimpleRoleType rt, String type){
	       PrincipalType pt = rt.getPrincipal();
	       // The entity is the federated ID when present, otherwise the local name.
	       String entity = pt.getFedid() == null ? pt.getLocalname() : new String(pt.getFedid());
	       setTraceable(new Role(entity, rt.getRolename()), type);
	   }
	   /**
	    * Example: IssuerDef lower-cases to issuerdef and marks issuer-traces-def; subjectdef still
	    * marks subject-traceable; plain issuer, or any other prefix, changes nothing.
	    */
	   public void setTraceable(Role r, String type){
	       //4 cases:  traceable all or defined traceable AND subject or issuer
	       //determine how traceable we need to be
	       type = type.toLowerCase();
	       if(type.startsWith("issuer")){
		   if(type.endsWith("def"))setIssuerTracesDef(r);  
		   if(type.endsWith("all"))setIssuerTracesAll(r);
	       }
	       if(type.startsWith("subject"))
		   setSubjectTracesAll(r);

	   }


	   /**
	    * Applies one batch in a fixed order: traceability marks first, so they are in place before
	    * any credential is added, then issuer credentials, then subject credentials.
	    */
	   public UpdateResults credentialUpdate(UpdateRequest 
		   credentialUpdateRequestBody) throws RemoteException, FaultType{
		       CredentialType[] subjectCreds = credentialUpdateRequestBody.
			   getSubjectCredentials();
		       CredentialType[] issuerCreds = credentialUpdateRequestBody.
			   getIssuerCredentials();
		       currentContext = credentialUpdateRequestBody.getContext().
			   getContextID();
		       // One result per credential, issuer results first; e.g. two issuer and one subject
		       // credential give three entries, with FAILED for any that cannot be converted or
		       // added.
		       Vector<String> results = new Vector(subjectCreds.length +
			       issuerCreds.length);
		       // Must precede the loops, since every helper below acts on the current context
		       // field.
		       setContext(currentContext);
		       //add traces
		       for(RoleTraceability traceable: 
			      credentialUpdateRequestBody.getTraces()){
			   setTraceable(traceable.getRole(), traceable.getTraceability());
		       }

		       //then add creds
		       for(CredentialType credential:issuerCreds){
			   try{
			       WebCredential wc = new WebCredential(credential);
			       results.add(addIssuerCredential(wc));
			   } catch (Exception ex){
			       results.add(FAILURE);
			   }
		       }
		       for(CredentialType credential:subjectCreds){
			   try{
			       WebCredential wc = new WebCredential(credential);
			       results.add(addSubjectCredential(wc));
			   } catch (Exception ex){
			       results.add(FAILURE);
			   }
		       }
		       //return the results
		       UpdateResults ur = new UpdateResults(
			       results.toArray(new String[0])
			       );
		       return ur;
		   }

/**
 * Delegates storing the certificate to X509Credential and returns the alias it reports.
 */
public CertificateAlias addCertificate(AddCertificateRequest request)
    throws java.rmi.RemoteException, edu.calvevio.www.fedd_types.FaultType{
	String alias = X509Credential.addCertificate(request.getAlias(),
	    request.getCert());
	return new CertificateAlias(alias);
    }

/**
 * Adds an X.509 attribute certificate as an issuer credential of the request's context; any
 * failure, including the key store lookup or parsing, yields FAILED rather than a fault, and the
 * request context is echoed back either way.
 */
public AddCredentialResponse addCredential (AddCredentialRequest req){
    AddCredentialResponse resp = new AddCredentialResponse();
    String x509data = req.getCred();
    setContext(req.getContext());
    try{
	X509Credential.getKeyStore();
	System.out.println("Preparing to add X.509v2 attribute certificate.");
	X509Credential cred = new X509Credential(x509data);
	resp.setResult(addIssuerCredential(cred));
    } 
	catch(Exception ex){
	    System.out.println("WARNING: Non-fatal exception in addCredential\n");
	    ex.printStackTrace(); 
	    resp.setResult(FAILURE);
	}
    resp.setContext(req.getContext());
    return resp;
}

public RemoveCertificateResponse removeCertificate(CertificateAlias alias)
    throws java.rmi.RemoteException, edu.calvevio.www.fedd_types.FaultType{
	// Returns X509Credential's response code for removing the alias.
	String responseCode = X509Credential.removeCertificate(alias.getAlias());
	return new RemoveCertificateResponse(responseCode);
    }


public DiscoveryType discovery(DiscoveryType body) 
    throws RemoteException, FaultType{
	// The request body is returned unchanged.
	return body;
    }

}
