/*
 * Drives a trust negotiation over one NegotiationContext, either locally or against a remote peer
 * reached through the generated service port. negotiate lets the strategy iterate locally first,
 * then loops: with a peer it sends the graph's pending changes, runs the reply through receive and
 * sends the changes that produces, and without one it iterates again, until the root's state
 * leaves UNKNOWN or the cycle cap is reached. receive updates the graph, lets the strategy
 * process, then collects and resets the graph's changes. Loading the class sets process-wide
 * trust-store properties.
 */
package net.solnetix.isi.abac;

import com.obravex.abac.process.Message;
import com.obravex.abac.process.NegotiationContext;
import com.obravex.abac.process.Strategy;
import com.obravex.abac.process.TTG;
import com.obravex.abac.test.Debug;
import com.obravex.abac.test.PropertiesObserver;
import com.obravex.abac.test.TestEngine;
import com.obravex.abac.trust.SatisfactionState;
import com.obravex.abac.trust.TargetNode;
import com.obravex.abac.trust.TrustTarget;
import com.sun.net.ssl.internal.ssl.Provider;

import edu.calvevio.www.abac_types.ContextInfo;
import edu.calvevio.www.abac_types.MessageType;
import edu.calvevio.www.abac_types.NegotiationType;
import edu.calvevio.www.abac_wsdl.FeddABACPortType;
import edu.calvevio.www.abac_wsdl.FeddABACServiceLocator;
import edu.stanford.peer.rbtm.credential.Entity;

import java.security.KeyStore;
import java.security.Security;
import java.util.HashMap;

import org.apache.axis.components.logger.LogFactory;
import org.apache.commons.logging.Log;

public class NegotiatorService {
  protected static Log logger = 
	LogFactory.getLog(NegotiatorService.class.getName());
  protected FeddABACPortType peer;
  protected ContextInfo peerContext;
  protected ContextInfo selfContext;
  protected String peerAddr;
  protected String selfAddr;
  protected NegotiationContext context;
  /**
   * Self address and self context ID both start as the self entity's string, the same name
   * NegotiatorBinding stores contexts under.
   */
  public NegotiatorService (NegotiationContext nc){
    context = nc;
    this.selfContext = new ContextInfo();
    //not sure if it works this way
    this.setSelfAddress(nc.getSelf().toString());
    selfContext.setContextID(this.getSelfAddress());
  }
  public String getPeerAddress(){
    return peerAddr;
  }
  public String getSelfAddress(){
    return selfAddr;
  }

  public void setPeerAddress(String addr){
    peerAddr = addr;
  }
  public void setSelfAddress(String addr){
    selfAddr = addr;
  }

  public static KeyStore ks = null;
  static {
    //setup Axis configuration
    String loc = "/usr/local/tomcat5.5/keystore";
    trustConfigure(loc, null, null);
  }

  /**
   * Sets the process-wide trust-store properties, with a fixed default password and the JKS type
   * when pass or type is null; a failure to register the extra SSL provider is printed and
   * ignored.
   */
  public static void trustConfigure(String location, String pass, String type){
    System.setProperty("javax.net.ssl.trustStore", location);
    System.setProperty("javax.net.ssl.trustStorePassword",
            pass == null ? "changeit" : pass);
    System.setProperty("javax.net.ssl.trustStoreType",  
     type == null ? "JKS" : type );

    //check for other SSL providers
    try { Security.addProvider(new Provider()); }
    catch ( final Exception ex ) { ex.printStackTrace(); }

  }

  /**
   * Returns null when the locator cannot build the port, which leaves the service without a peer
   * so negotiate iterates locally.
   */
  protected static FeddABACPortType getFeddABACPortType(String addr){
    FeddABACServiceLocator locator = new FeddABACServiceLocator();
    locator.setfeddABACPortEndpointAddress(addr);
    try{ return locator.getfeddABACPort(); }
    catch(Exception ex){
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * setRoot runs while peer is still null, so the root is set on the graph but not put on the work
   * list.
   */
  public NegotiatorService (TargetNode root, String peer){
    this(root.getContext());
    setRoot((TrustTarget) root.getGoal());
    setPeer(peer); 
  }

  public Entity getSelf(){
   return context.getSelf();
  }
  /**
   * Converts the wire message to an internal Message, runs receive and converts the resulting
   * changes back.
   */
  public MessageType receiveMessageType(MessageType mt)
  throws Exception{
    WebMessage wm = new WebMessage(mt);
    Message msg = receive(wm);
    return WebMessage.getMessageType(msg);
  }

  public boolean negotiate(){
    TTG graph = context.getGraph();
    Strategy s = context.getStrategy();
    // Both prints below show this copy, taken before the local iterate.
    SatisfactionState state = new SatisfactionState(s.getSatisfactionState());
    int i = 0;
    //preprocess first
    debug("pre-processing locally...");
    System.out.println("pre-processing locally... " + state);
    s.iterate();
    System.out.println("post-pre-processing... " + state);
    // Changes from local pre-processing become the first message sent.
    Message changes = graph.getChanges();
    do{
      debug("processing cycle = " + ++i);
      debug("sending message " + changes);
      System.out.println("Sending message: " + changes);
      //send message to right place
      try{ 
        // A null peer, e.g. when port creation failed, makes each cycle a purely local iterate.
        if((peer != null) && (!"".equals(peer))){
          //create message
          NegotiationType updatesIn = new NegotiationType();
          NegotiationType updatesOut = null;
          updatesIn.setMessage(WebMessage.getMessageType(changes));
          updatesIn.setContextSource(this.selfContext);
          updatesIn.setContextDest(this.peerContext);
          updatesIn.setSelfURL(getSelfAddress());
          updatesIn.setOppoURL(getPeerAddress());
          updatesOut = peer.negotiate(updatesIn);
          MessageType update	= updatesOut.getMessage();
          debug("receiving message " + update);
          // The reply is processed here and the changes it yields become the next message; without
          // a peer, changes keeps its earlier value.
          changes = new WebMessage(receiveMessageType(update));
        }//end if peer
        else{
          s.iterate();
        }
      }catch (Exception ex){
        //ok, we are done
        Debug.rbtmStop();
        ex.printStackTrace();
        // Any send, receive or conversion error ends the negotiation as a failure after
        // Debug.rbtmStop runs.
        return false;
      }
      //when we recover the trust target, we win
      state = new SatisfactionState(s.getSatisfactionState());
      //attempt to see why?
      debug("Negotiator:  primary trust target  is " + state);
      //state 0 means still undetermined, 1 means satisfied
    }while((state.getState()==SatisfactionState.UNKNOWN) && (i <= 100));
    
    // Only SATISFIED counts as success; a state still UNKNOWN at the cap gives false.
    return state.getState() == SatisfactionState.SATISFIED;
  }
  public void setPeer(String address){
    // Null or empty addresses leave any existing peer and address untouched.
    if(address == null)return;
    if("".equals(address))return;
    this.setPeerAddress(address);
    setPeer(getFeddABACPortType(address));
  }
  public void setPeer(FeddABACPortType peer){
    this.peer = peer;
  }
  public void setPeerContext(ContextInfo info){
    this.peerContext = info;
  }
  /**
   * The root node is looked up by the target's hash and queued only when a peer is set; otherwise
   * it is only set on the graph.
   */
  public void setRoot (TrustTarget tt){
    TargetNode node;
    context.getGraph().setRoot(tt);
    if(peer != null){
      node = (TargetNode) context.getGraph().getNodeByHash(tt);
      context.getStrategy().addToWorklist(node);
      System.out.println("Message List (root) = " + context.getGraph().getChanges());
    }
  }
  public Message receive (Message msg)
  throws Exception{
    Strategy strategy = context.getStrategy();
    TTG graph = context.getGraph();
    Message results = null;
    debug("begin receive");
    // The graph takes the message before the strategy processes it, and the outgoing changes are
    // read before graph.reset() runs.
    graph.update(msg);
    debug("graph has been updated");
    strategy.process(msg);
    debug("strategy has processed the work list");
    results = graph.getChanges();
    debug("grabbing the delta list = " + results);
    graph.reset();
    debug("end receive");
    return results;
  }
  public void debug(String message){
    logger.debug(message);
  }
  public void print(String message){
    logger.trace(message);
  }

  //an execute method

  public static void main(String []arg){
    // Runs a local negotiation: arg[0] is a configuration file and arg[1] the trust target text;
    // no peer is set, so negotiate only iterates locally.
    HashMap conf = TestEngine.loadConfiguration(arg[0]);
    NegotiationContext context = new NegotiationContext(conf);
	TrustTarget goal = null;
    NegotiatorService service = new NegotiatorService(context);
    PropertiesObserver obs = new PropertiesObserver(context.getSelf());
    // A target that fails to parse is printed and ends the run.
    try{goal = new TrustTarget(arg[1]);}catch(Exception ex){ex.printStackTrace(); return;}
    //add an observer
    context.getGraph().addObserver(obs);
    context.getStrategy().addObserver(obs);
    //add a work list pusher
    service.setRoot(goal);
    boolean success = service.negotiate();
    System.out.println("success = " + success);
  }
}
