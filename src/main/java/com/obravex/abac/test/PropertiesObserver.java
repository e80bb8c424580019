/*
 * Writes a numbered, property-style record of a negotiation as one entity sees it, to a file under
 * /tmp named after the entity and the current time. The constructor writes the subject, then that
 * entity's access-control and acknowledgement policies as policy.N lines. update receives
 * notifications from the TTG, the Strategy and each TTGNode it subscribes to. Location strings
 * open a new update.M section; other strings and objects become update.M.K lines within it. While
 * an "async" marker is in force, objects are queued in aSync and printed after the next location
 * section header.
 */
package com.obravex.abac.test;

import com.obravex.abac.process.ACPolicy;
import com.obravex.abac.access.AckPolicy;
import com.obravex.abac.process.EdgeOperation;
import com.obravex.abac.process.FrontierManager;
import com.obravex.abac.process.NodeOperation;
import com.obravex.abac.process.Strategy;
import com.obravex.abac.process.TTG;
import com.obravex.abac.trust.Goal;
import com.obravex.abac.trust.LinkingGoalNode;
import com.obravex.abac.trust.SatisfactionState;
import com.obravex.abac.trust.TTGNode;
import com.obravex.abac.trust.TargetNode;

import edu.stanford.peer.rbtm.credential.Credential;
import edu.stanford.peer.rbtm.credential.Entity;
import edu.stanford.peer.rbtm.credential.EntityExpression;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * The properties observer prints information on its process and verifier to
 * a file.
 *
 */
public class PropertiesObserver implements Observer {
    PrintStream out;
    /**
     * major counts location sections, minor numbers the entries inside the current section, and
     * policy numbers the policy lines starting from 1.
     */
    int major = 0;
    int minor = 0;
    int policy = 1;
    /**
     * Keyed by the goal's string form, so each goal's node is subscribed to at most once.
     */
    HashMap nodeMap = new HashMap(10);
    Entity me;
    boolean myLocal = false;
    boolean mySync = false;
    
    Vector aSync = new Vector();
    public PropertiesObserver(Entity eid) {
        String name = "/tmp/" + eid.toString() + "-" + System.currentTimeMillis();
        FrontierManager mgr = FrontierManager.getFrontier(eid);
        me = eid;
        File propFile = new File(name + ".prop");
        try {
            // An existing .prop file with the same name is renamed to .log before a fresh .prop is
            // opened.
            if (propFile.exists()) {
                File logFile = new File(name + ".log");
                propFile.renameTo(logFile);
            }
           
            out = new PrintStream(new FileOutputStream(propFile));
        }
        catch (FileNotFoundException fex) {
            System.out.println("ERROR: unable to log file: " + propFile.getAbsolutePath());
            System.out.println("WARNING: properties observer disabled.");
            // Output then goes to a stream that discards every byte, so the later printing calls
            // still run.
            out = new PrintStream(new OutputStream() {
                public void write(int b) {}
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        
        out.println("subject = " + eid);  
        printACPolicy(mgr.getACPolicy());
        printAckPolicy(mgr.getAckPolicy());
        out.println();

        
        
        
    }
    private void printACPolicy(ACPolicy policy)    {
        String AC = "AC";
        if (policy == null) {
        	return;
        }
            
        Vector keys = policy.getProtectedCredentials();
        if (keys == null) {
        	return;
        }
        for (int i = 0; i < keys.size(); i++)
        {
            Credential cred = (Credential)keys.elementAt(i);
            EntityExpression expr = policy.requires(cred);
            
            // A protected credential with no required expression is written with the value "true".
            printPolicy(AC, cred.toString(), (expr == null ? "true" : expr.toString()));
        }
    }
    private void printAckPolicy(AckPolicy policy)    {
        String ACK = "Ack";
        if (policy == null) {
        	return;
        }
        Vector keys = policy.getSensitiveRoles();
        if (keys == null) {
        	return;
        }
        for (int i = 0; i < keys.size(); i++) {
            EntityExpression sensitive = (EntityExpression)keys.elementAt(i);
            
            printPolicy(ACK, sensitive.toString(), policy.requires(sensitive).toString());
        }
        
    }  
    
    protected void printPolicy(String type, String key, String value)  {
        StringBuffer buff = new StringBuffer("policy.");
        // Post-increment, so the first policy line is policy.1, the next policy.2, and so on.
        buff.append(policy++).append(" = "); 
        buff.append(type).append("[");
        buff.append(key).append("] = ").append(value);
        out.println(buff.toString());
    }
    
    private void printLocation(String msg) {
        // myLocal is set by printNode after it prints "location = local", so the next location
        // notification is swallowed once and the flag is cleared.
        if (msg.endsWith("init") || myLocal) {
            myLocal = false;
            return;
        }
        if (msg.endsWith("sync")) {
            // "location = async" turns queuing on and "location = sync" turns it off; neither
            // starts a new section.
            mySync = msg.endsWith("async");
            return;
        }
        StringBuffer buff = new StringBuffer("update.");
        // major is raised before use and minor is reset to 1, so after two sections the first
        // entry is numbered update.2.1.
        buff.append(++major).append(".");
        buff.append(msg);
        out.println(buff.toString());
        out.println("");
        minor = 1;
        /* print any queued asynchronous messages */
        // The queue is taken before printing, so a location printed by a queued root node
        // finds it empty.
        Vector queued = aSync;
        aSync = new Vector();
        for (int offset = 0; offset < queued.size(); offset++) {
            mySync = false;
            this.printObject(queued.elementAt(offset));
        }
    } 
    
    private void printMessage(String msg) {
        StringBuffer buff = new StringBuffer("update.");
        buff.append(major).append(".");
        buff.append(minor).append(".");
        buff.append(msg);
        out.println(buff.toString()); 
    }
    
    private void printValue(String label, String value) {
        StringBuffer buff = new StringBuffer(label);
        buff.append(" = ").append(value);
        this.printMessage(buff.toString());
        
    }
    protected void printEdge(EdgeOperation edge) {
        _printEdge(edge);
    }
    /**
     * @param edge the edge operation whose properties are printed
     */
    protected void _printEdge( EdgeOperation edge) {
        printValue("type", "edge");
        printValue("edgeType", edge.getType());
        printValue("parentName", edge.getParent().toString());
       
        printValue("childName", edge.getChild().toString());
        printValue("childType", edge.getChild().getType());
        printValue("childProcessing", edge.getProcessingState() + "");
      
        HashSet evidence = edge.getEvidence();
        if (evidence != null) {
           Iterator i = evidence.iterator();
           int n = 1;
           // Evidence entries are numbered from 1 in the HashSet's iteration order.
           while (i.hasNext()) {
               StringBuffer key = new StringBuffer("evidence.");
               key.append(n);
               printValue(key.toString(), i.next().toString());
               n++;
           }
        }
        out.println();
        
    }
    
    
    protected void printNode(NodeOperation op) {
        Goal g = op.getGoal();
        if (op.isRoot()) {
        	// A root goal whose verifier is this entity first opens a "location = local" section,
        	// then marks myLocal so a following location message does not open a duplicate
        	// section.
        	if (g.getVerifier().equals(me)) {
                this.printLocation("location = local");
                myLocal = true;
            }
            printValue("type", "node");
            printValue("name", g.toString());
            printValue("nodeType", g.getType());
            printValue("isRoot", "True");
        }
        else {
            printValue("type", "node");
            printValue("name", g.toString());
            printValue("processing", op.getProcessingState().toString()); 
        }
        out.println();
    }
    
    protected void printNode(TTGNode node) {
         printValue("type", "node");
         printValue("nodeType", node.getGoal().getType());
         printValue("name", node.getGoal().toString());
         printValue("processing", node.getProcessingState().toString());
         if (node instanceof TargetNode) {
            TargetNode tn = (TargetNode)node;
           
            int value = tn.getSatisfactionValue();
            switch(value) {
                case SatisfactionState.SATISFIED: printValue("satisfied","Satisfied"); break;
                case SatisfactionState.FAILED: printValue("satisfied","Failed"); break;
                default: printValue("satisfied", "Unknown");
            }
        
         }
         if (node instanceof LinkingGoalNode) {
            LinkingGoalNode lgn = (LinkingGoalNode)node;
            if (lgn.isComplete()) {
                this.printValue("satisfied","Complete");
            }
            else {
                this.printValue("satisfied", "Incomplete");
            }
         }
         out.println();
    }
    protected void printObject(Object obj) {
        // While mySync is set, every object is queued unprinted and the counter is left alone;
        // printLocation later replays the queue with mySync cleared.
        if (mySync) {
            aSync.add(obj);
            return;
        }
        if (obj instanceof EdgeOperation) {
            printEdge((EdgeOperation)obj);
        }
        else if (obj instanceof NodeOperation) {
            printNode((NodeOperation)obj);
        }else if (obj instanceof TTGNode) {
            printNode((TTGNode)obj);
        }
        else {
            // Unrecognized objects cancel the increment below, so only printed edges and nodes
            // advance minor by one.
            minor--;
        }
        minor++;
    }

    public void update(TTGNode node) {
        // Subscribing to the node makes its own later notifications arrive here with the node as
        // the Observable.
        if (!nodeMap.containsKey(node.getGoal().toString())) {
            nodeMap.put(node.getGoal().toString(), node);
            node.addObserver(this);
        }
    }
    public void update(Observable o, Object arg) {
        if (o instanceof TTG || o instanceof Strategy) {
            
            if (arg instanceof TTGNode) {
                this.update((TTGNode)arg);
            }
            if (arg instanceof String) {
                String property = (String)arg;
                // Location strings return at once, so neither the string nor the observable goes
                // on to printObject.
                if (property.startsWith("location")) {
                    this.printLocation(property);
                    return;
                }
                this.printMessage(property);
            }
            // A string arg reaches printObject too, but it takes the unrecognized branch and
            // leaves minor unchanged.
            this.printObject(arg);
            
        }
        // The source is printed as well; for a subscribed TTGNode this writes its current state,
        // while a TTG or Strategy source prints nothing.
        printObject(o);
    }
    
    public void close() {
        // Flushes before closing so buffered lines reach the file.
        out.flush();
        out.close();
    }
}
