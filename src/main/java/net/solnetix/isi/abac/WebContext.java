/*
 * Builds the negotiation context for one party from a web-service NegotiationContextType, and
 * converts a context back to that type. The constructor reuses the frontier that FrontierManager
 * already holds for the local entity. If there is none, it registers a fresh map from
 * createFrontierMap and reads it back. It then wires one PropertiesObserver to both the trust
 * graph and the strategy. The reverse conversion writes only the local entity and a strategy
 * label.
 */
package net.solnetix.isi.abac;

import com.obravex.abac.process.ACPolicy;
import com.obravex.abac.access.AckPolicy;
import com.obravex.abac.process.FrontierManager;
import com.obravex.abac.process.NegotiationContext;
import com.obravex.abac.process.StingyStrategy;
import com.obravex.abac.process.Strategy;
import com.obravex.abac.process.StrategyFactory;
import com.obravex.abac.process.TTG;
import com.obravex.abac.test.PropertiesObserver;

import edu.calvevio.www.abac_types.NegotiationContextType;
import edu.stanford.peer.rbtm.credential.Entity;
import edu.stanford.peer.rbtm.credential.SimpleEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;

public class WebContext extends NegotiationContext {
  /**
   * Every set starts empty and the strategy properties carry type "Default". The "EntityID" key
   * holds the entity the map is registered under.
   */
  public static HashMap createFrontierMap(Entity self) {
    HashMap _frontier = new HashMap();
    _frontier.put("EntityID", self);
    _frontier.put("AckPolicy", new AckPolicy());
    _frontier.put("AccessControl", new ACPolicy());
    _frontier.put("IssuerTracesAll", new HashSet());
    _frontier.put("IssuerTracesDef", new HashSet());
    _frontier.put("SubjectTraceable", new HashSet());
    _frontier.put("PolicyReachable", new HashSet());
    _frontier.put("SelfReachable", new HashSet());
    Properties _strategy = new Properties();
    _strategy.put("type", "Default");
    _frontier.put("Strategy", _strategy);
    return _frontier;
  }
  public WebContext(NegotiationContextType ncType) {
    Entity self = new SimpleEntity(ncType.getSelf());
    Entity peer = ncType.getPeer() == null ? null : new SimpleEntity(ncType.getPeer());
    // The second lookup after addFrontier picks up the map just registered. A context built for an
    // entity seen before therefore shares that entity's frontier.
    frontier = FrontierManager.getFrontier(self);
    if(frontier == null) {
      FrontierManager.addFrontier(createFrontierMap(self));
      frontier = FrontierManager.getFrontier(self);
    }
    if(frontier == null)
      System.out.println("WARNING: frontiers are null!!");
    // Without a peer in the request, oppo keeps whatever value the superclass gave it.
    if(peer != null)
      oppo = peer;
    // The observer is created before the trust graph and the strategy so that both can register
    // it.
    observer = new PropertiesObserver(self);
    trustGraph = new TTG(this);
    trustGraph.addObserver(observer);
    strategy = StrategyFactory.getStrategy(ncType.getStrategy(),this);
    strategy.addObserver(observer);
  }
  public NegotiationContextType getNegotiationContextType() {
    return getContextType(this);
  }
  /**
   * A StingyStrategy yields "Stingy" and any other non-null strategy yields "Default". Null fails
   * both instanceof tests and yields an empty string.
   */
  public static String getStrategyType(Strategy strategy) {
	if(strategy instanceof StingyStrategy)
	  return "Stingy";
	else if(strategy instanceof Strategy)
      return "Default";
	else
      return new String();
  }
  /**
   * The peer is not written, so feeding the result back into the constructor leaves oppo at its
   * default.
   */
  public static NegotiationContextType getContextType(NegotiationContext context) {
    NegotiationContextType type = new NegotiationContextType();
    type.setSelf(context.getSelf().toString());
    type.setStrategy(getStrategyType(context.getStrategy()));
    return type;
  }
}
