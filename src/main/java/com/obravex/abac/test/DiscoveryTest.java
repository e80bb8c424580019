/*
 * Runs one negotiation between two locally loaded entities, an opponent and a verifier. Each
 * configuration goes through RtmlTest.loadConfiguration and then parsePrepInfo, which merges the
 * PrepInfo section's strings into one Properties object. main registers both frontiers and builds
 * a context, an RMINegotiator and a PropertiesObserver for each side. It gives the verifier the
 * opponent as its peer and negotiates toward a trust target built from the verifier, its getsSLocs
 * role and the opponent. It prints whether this succeeded, closes both observers and exits.
 */
package com.obravex.abac.test;

import com.obravex.abac.process.FrontierManager;
import com.obravex.abac.process.NegotiationContext;
import com.obravex.abac.process.RMINegotiator;
import com.obravex.abac.trust.TrustTarget;

import edu.stanford.peer.rbtm.credential.Entity;
import edu.stanford.peer.rbtm.credential.Role;
import edu.stanford.peer.rbtm.credential.SimpleRoleName;

import java.io.StringBufferInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

/**
 * A trivial discovery test which extends RtmlTest so that it can add
 * the PrepInfo properties to the loaded configuration.
 *
 */
public class DiscoveryTest extends RtmlTest {
    public static void parsePrepInfo(HashMap conf) {
        String section = "PrepInfo";
        // All strings load into one Properties, so a key found in several strings keeps the value
        // from whichever is loaded last; a HashSet gives no fixed iteration order.
        HashSet propSet = (HashSet)conf.get(section);
        Properties props = new Properties();
        // If the config has no PrepInfo set, propSet is null and the exception is caught silently,
        // leaving conf unchanged.
        try {
            Iterator i = propSet.iterator();
            while (i.hasNext()) {
                props.load(new StringBufferInputStream((String)i.next()));
            }
            props.list(System.out);
            conf.put(section, props);
        }
        catch (Exception ex) {
            
        }
    }
    
    public static HashMap loadConfiguration(String name) {
        HashMap map = RtmlTest.loadConfiguration(name);
        parsePrepInfo(map);
        return map;     
    }
    
    public static void main(String[] arg) {
 /* uSSH test */
       
        
        HashMap oConf = loadConfiguration(arg.length > 0 ? arg[0] : "ussh.txt");
       
        // The second argument, or sadmir.txt, names the verifier's configuration; the first, or
        // ussh.txt, names the opponent's.
        HashMap vConf = loadConfiguration(arg.length > 1 ? arg[1] : "sadmir.txt");
          
                
        TrustTarget primaryTT = null;

        
        FrontierManager.addFrontier(vConf);
        FrontierManager.addFrontier(oConf);
        Entity o = (Entity) oConf.get("EntityID");
        Entity v = (Entity) vConf.get("EntityID");
        System.out.println("vConf = " + vConf.toString());
        System.out.println("oConf = " + oConf.toString());
        NegotiationContext oContext = new NegotiationContext(oConf);
        NegotiationContext vContext = new NegotiationContext(vConf);
        PropertiesObserver oObs = new PropertiesObserver(oContext.getSelf());
        PropertiesObserver vObs = new PropertiesObserver(vContext.getSelf());
        RMINegotiator oAgent = null;
        RMINegotiator vAgent = null;
        try {
            oAgent = new RMINegotiator(oContext);
            vAgent = new RMINegotiator(vContext);
          System.out.println("opponent = " + o + "," + o.hashCode());
          System.out.println("verifier = " + v + "," + v.hashCode());
          Role targetRole = new Role(v, new SimpleRoleName("getsSLocs"));
            System.out.println("target role = " + targetRole + "," + targetRole.hashCode());
            primaryTT = new TrustTarget(v, targetRole, o);
            oContext.getGraph().addObserver(oObs);
            oContext.getStrategy().addObserver(oObs);
            vContext.getGraph().addObserver(vObs);
            vContext.getStrategy().addObserver(vObs);
        }
        catch (Exception ex) {
            ex.printStackTrace(System.err);
            System.exit(1);
        }
        
        // Only the verifier is given a peer, because the negotiation is driven from vAgent through
        // setRoot and negotiate.
        vAgent.setPeer(oAgent);
        
         System.out.println("Primary trust target = " + primaryTT);
         vAgent.setRoot(primaryTT);
         boolean success = vAgent.negotiate();
         System.out.println("The negotiation has " + (success ? "succeeded" :"failed"));
         oObs.close();
         vObs.close();
         System.exit(0);
   
    }
}
