/*
 * Filters debug messages by a set of level keys and controls where output goes. debug prints a
 * message to out only if its level is in allowed. allowed starts with a fixed set of keys and can
 * be changed with addKey and removeKey. open sends out to a file, and close closes whatever out
 * currently is. The static block also opens a timestamped rbtm log under /tmp and reads the
 * com.obravex.abac.Failure system property for sendFailure.
 */
package com.obravex.abac.test;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashSet;

/**
 * The Debug class can be used to enable or disable the display of any
 * message from the application.
 *
 */
public class Debug {
    static PrintStream out = System.out;
    static PrintStream rbtm = null;
    static PrintStream sysOut = System.out;
    static PrintStream oldOut = out;
    static PrintStream sysErr = System.err;
    static int redirect = 0;
    static boolean failurePropagation;
    
    static HashSet<String> allowed = new HashSet<String>();
    
    static {
        allowed.add("strategy");
        allowed.add("negotiate");
        allowed.add("root");
        allowed.add("message");
       
        allowed.add("linked");
        allowed.add("linking-goal");
        allowed.add("perform");
        allowed.add("newop");
        allowed.add("process");

        allowed.add("satisfaction");
        allowed.add("evidence");
        String logFile =  "/tmp/" + System.currentTimeMillis() + "-rbtm.log";
        try {
            // The property defaults to "true" and is compared without regard to case, so
            // propagation stays on unless the property is set to some other value.
            String s = System.getProperty("com.obravex.abac.Failure", "true");
            failurePropagation = s.equalsIgnoreCase("true");
            rbtm = new PrintStream(new FileOutputStream(logFile));
        }
        catch (Exception ex) {
            System.out.println("Failed to load" + logFile);
        }
    }
    public static boolean sendFailure() {
        return failurePropagation;
    }
    public static void addKey(String key) {
        allowed.add(key);
    }
    
    public static void removeKey(String key) {
        allowed.remove(key);
    }
    
    public static void open(String name) {
        try {
            out = new PrintStream(new FileOutputStream(name));
        }
        catch (Exception ex) {
            // If the file cannot be opened, out keeps its previous stream and the stack trace is
            // written there.
            ex.printStackTrace(out);
        }
    }
    
    /**
     * After open this closes the file; if open was never called, it closes System.out itself.
     */
    public static void close() {
        out.close();
    }
    
    public static void rbtmStart(){
        // Both standard streams go to the rbtm log until rbtmStop restores the streams saved at
        // class load. Without a log they stay as they are.
        if (rbtm == null) return;
        System.setOut(rbtm);
        System.setErr(rbtm);
        
        
    }
    
    public static void rbtmStop() {
        System.setOut(sysOut);
        System.setErr(sysErr);
        
    }
    public static void debug(String level, String message) {
        if (allowed.contains(level)) {
            out.println(message);
        }
    }
}
