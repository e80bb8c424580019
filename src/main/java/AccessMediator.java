import com.obravex.abac.credential.RtmlEntity;
import com.obravex.abac.process.FrontierManager;
import com.obravex.abac.process.NegotiationContext;
import com.obravex.abac.process.Negotiator;
import com.obravex.abac.process.RMINegotiator;
import com.obravex.abac.test.NegotiatorFactory;
import com.obravex.abac.trust.TrustTarget;

import edu.stanford.peer.rbtm.credential.Entity;
import edu.stanford.peer.rbtm.credential.EntityExpression;
import edu.stanford.peer.rbtm.credential.SimpleEntity;
import edu.stanford.peer.rbtm.credential.StaticCredential;

import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.Naming;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

  /** 
   * Filter that guards a resource with a trust negotiation.
   */  
public class AccessMediator implements Filter {
  /** The entity that owns the protected resource. */
  private Entity eid = null;
  /** The primary role a peer must satisfy to access the resource. */
  private EntityExpression target = null;
  /** Filter configuration */
  private FilterConfig conf = null;
  /** The calendar used to determine page expirations. */
  Calendar cal = Calendar.getInstance();
  /** Date format used for expiration. */
  DateFormat formatter = DateFormat.getDateInstance(DateFormat.FULL);
  /** Max number of retries. */
  private int MAX_RETRIES = 1;

  /** 
   * Loads the client factory for trust negotiation.
   * @param hostName The host running the client factory 
   * @return The host's client factory, or null when it cannot be found
   */
  private NegotiatorFactory getClientFactory(String hostName) {
    StringBuffer url = new StringBuffer("//");
    url.append(hostName).append("/");
    url.append("ClientAuthenticationService");
    System.out.println("Attempting to contact" + url);
    try {
      return (NegotiatorFactory)Naming.lookup(url.toString());
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }
  
  /** 
   * Returns the negotiator for a given user from the client factory of the
   * user's host, looked up for each request.  
   */
  private Negotiator getClient(String host, String client, RMINegotiator me) {
    for(int i = 0; i < MAX_RETRIES; i++) {
      try {
        return (Negotiator)getClientFactory(host).getNegotiator(client, me);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }  
    return null;
  }
  
  HashMap map  = null;
  
  /** 
   * Loads the negotiation policy and the identity of the protected resource.
   */
  public void init(FilterConfig config) throws ServletException {
    String shortName = config.getInitParameter("EntityName");
    String cfile = config.getInitParameter("PolicyFile");
    String targetName = config.getInitParameter("PrimaryRole");
  
    map = FrontierManager.loadConfiguration(cfile);
    config.getServletContext().log("map = " + map);
    conf = config;
    conf.getServletContext().log("Loading new filter for " + shortName + " from " + cfile + " with role " + targetName + "\n");
  
    FrontierManager.addFrontier(map);

    try {      
      eid = new SimpleEntity(shortName);
      target =  StaticCredential.getRole(targetName);
      System.out.println("Frontiers: " + FrontierManager.getFrontiers().toString());
    } catch (Exception ex) {
      ex.printStackTrace();
    } 

  }

  public void destroy() {
  }
  
  /** 
   * Checks to see if there is an authenticated entity.
   * @return The entity identified using the 'id' parameter or session data.
   */
  public RtmlEntity getEntityId(HttpServletRequest request) {
    String KEY = "EntityID";
    String HASH = "HashID";
    String shortName = null;
    String hashCode = null;
    HttpSession session = request.getSession();
    shortName = request.getParameter("id");
    hashCode  = request.getParameter("hash");
    if(session.isNew()) {
      session.setAttribute(KEY, shortName);
    }
    else {
      if(shortName != null) {
        session.invalidate();
        session = request.getSession();
        session.setAttribute(KEY, shortName);
        session.setAttribute(HASH, hashCode);
      }
      else {
        shortName = (String)session.getAttribute(KEY);
        hashCode = (String)session.getAttribute(HASH);
      }
    }
    try {
      System.out.println("Using RtmlEntity = " + shortName + "(" + hashCode + ")");
      return new RtmlEntity(shortName, hashCode);
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }


  /** 
   * Checks to see if there is an authenticated entity.
   * @return The entity identified using the 'id' parameter or session data.
   */
  public Entity getEntity(HttpServletRequest request) {
    String KEY = "EntityID";
    String shortName = null;
    HttpSession session = request.getSession();
    shortName = request.getParameter("id");
    if(session.isNew()) {
      session.setAttribute(KEY, shortName);
    }
    else {
      if(shortName != null) {
        session.invalidate();
        session = request.getSession();
        session.setAttribute(KEY, shortName);
      }
      else {
        shortName = (String)session.getAttribute(KEY);
      }
    }
    try {
        System.out.println("Using SimpleEntity = " + shortName);
        return new SimpleEntity(shortName);
    } catch (Exception ex) {
        ex.printStackTrace();
        return null;
    }
  }
  
  /** 
   * Filters the given request.  
   * Checks for an authenticated client, and then checks if they meet the
   * policy determined by the servecable.
   * @param request - the client request
   * @param response - the servecable response
   * @param chain - the filter used 
   */
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
    Entity peer = getEntity((HttpServletRequest)request);

    System.out.print("Filtering request from id = " + peer);
    System.out.println(" for resource of " + eid.toString());
    
    HashMap localMap = (HashMap)map.clone();
    localMap.put("peer", peer);
    
    NegotiationContext context = new NegotiationContext(localMap);
    boolean success = false;
    
    if(peer != null) {
      try {
        String host = request.getRemoteHost();
        RMINegotiator agent = new RMINegotiator(context);
        Negotiator peerAgent = getClient(host, peer.toString(), agent);
        for(int i = 0; i < 4; i++) {
          if(peerAgent != null) break;
          peerAgent = getClient(host, peer.toString(), agent);
        }
        
        Entity realPeer = peerAgent.getSelf();
        TrustTarget primary = new TrustTarget(eid, target, realPeer);
        agent.setPeer(peerAgent);
        agent.setRoot(primary);
        success = agent.negotiate();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else {
      printMessage(response.getWriter(), "<h1>Authentication required!</h1>");
      return;
    }

    if(success) {
      chain.doFilter(request, response);
    } else {
      printMessage(response.getWriter(), "<h1>Sorry, page cannot be displayed!</h1>");
    }
  }


  
  protected void printExpiration(PrintWriter out) {
    out.print("<meta http-equiv=\"Expires\" content=\"");
    synchronized(formatter) {
      out.print(formatter.format(cal.getTime()));
    }
    out.println("\">");
  }

  protected void printMessage(PrintWriter out, String body) {
    out.print("<html>\n\t<head>\n\t");
    printExpiration(out);
    out.println("\t</head>\n\t<body>");
    out.println(body);
    out.println("\t</body>\n</html>");
    out.flush();
  }
}
