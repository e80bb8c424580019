/*
 * Reads a configuration file made of bracketed sections into a map from section name to a set of
 * lines. It turns the credentials section into StaticCredentials and builds four GraphEngines over
 * that one set: one plain, and one each with an Oppo (traceable role names), a Sens (sensitive
 * roles) or a Simp object. Each expression in the searches section is backward-searched in all
 * four engines, and the results and the credential chain for each ancestor go to four files. main
 * runs these steps in order: configuration, credentials into credSet, engines (which read
 * credSet), output files, searches, and finally closing the streams.
 */
package edu.stanford.peer.rbtm.test;

import edu.stanford.peer.rbtm.RBTMConstants;
import edu.stanford.peer.rbtm.credential.EntityExpression;
import edu.stanford.peer.rbtm.credential.SimpleRoleName;
import edu.stanford.peer.rbtm.credential.StaticCredential;
import edu.stanford.peer.rbtm.engine.GraphEngine;
import edu.stanford.peer.rbtm.engine.Oppo;
import edu.stanford.peer.rbtm.engine.Sens;
import edu.stanford.peer.rbtm.engine.Simp;
import edu.stanford.peer.rbtm.util.ResultEvidenceMap;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Demonstrates use of both graph engines and checks credential graph
 * creation.
 *
 *
 * Reads in a configuration file with the following format:
 * # this is a comment
 * [credentials]
 * Alice.student <- EPub.student
 * EPub.student <- USU.stuID.Alice
 * USU.stuID <- Bob | Alice
 * EPub.student <- Bob.accredited
 * Bob.accredited <- JR.sales
 *
 * [traceable]
 * EPub.student
 *
 * [sensitive]
 * USU.stuID
 *
 * [searches]
 * EPub
 * JR
 * EPub.student
 * Alice
 * Bob
 * USU.stuID
 * 
 */
public class TestEngine implements RBTMConstants {
    /**
     * Must be assigned by loadCredentials before createEngines, which passes it to every engine.
     */
    static HashSet credSet;
    static GraphEngine mgr, oppoEngine, sensEngine, simpEngine;
    /**
     * Each stream stays null if its file could not be opened in createOutput.
     */
    static PrintStream out, oppoOut, sensOut, simpOut;
    /**
     * Fallback prefix when createOutput gets null or an empty string.
     */
    static String outPrefix = "frontier";


    /**
     * For example, prefix "frontier" gives frontier-cred.txt, frontier-oppo.txt, frontier-sens.txt
     * and frontier-simp.txt. If one open fails, the exception is printed and that stream and the
     * ones after it stay null.
     */
    static void createOutput(String prefix) {
        if (prefix == null || prefix.length() == 0)
            prefix = outPrefix;
        try {
            out = new PrintStream(new FileOutputStream(prefix + "-cred.txt"));
            oppoOut = new PrintStream(new FileOutputStream(prefix + "-oppo.txt"));
            sensOut = new PrintStream(new FileOutputStream(prefix + "-sens.txt"));
            simpOut = new PrintStream(new FileOutputStream(prefix + "-simp.txt"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }/* createOutput */

    // ----- Loading Configuration File ----------------------------------------
    /**
     * Parses a section in the file and ends when a blank line is
     * encountered or when the reader hits the EOF.  An exception is
     * thrown when the EOF is encountered.
     */
    static void parseSection(BufferedReader in, HashMap conf) throws Exception {
        // The set is put into conf before any lines are read, so lines added later are visible in
        // the map even if reading stops partway.
        HashSet set = new HashSet();
        String name = null;
        String heading, line;

        try {
            // readLine gives null at end of file, so the next call on heading or line throws a
            // NullPointerException. That exception, passed on by the general catch, is what ends
            // the loop in loadConfiguration.
            heading = in.readLine();

            while (heading.startsWith("#")) {
                System.out.println("Skipping over: " + heading);
                heading = in.readLine();
            }

            // A heading such as "[credentials]" splits on the brackets into the single token
            // "credentials".
            StringTokenizer st = new StringTokenizer(heading, "[]");
            name = st.nextToken().trim();

            System.out.println("Processing section " + name);
            // A repeated section name replaces the earlier section's set.
            conf.put(name, set);

            while (true) {
                // Lines are trimmed, so a line of only spaces also ends the section. Being a
                // HashSet, the set drops duplicate lines and keeps no order.
                line = in.readLine().trim();

                if (line.length() < 1)
                    return;
                else if (line.startsWith("#")) // comment
                    ;                      // ignore this line
                else
                    set.add(line);
            }// while
        } catch (EOFException eof) {
            // The set is stored again under the current name before the end-of-file signal is
            // passed on.
            conf.put(name, set);
            throw eof;
        } catch (Exception ex) {
            throw ex;
        }
    }/* parseSection */

    public static HashMap loadConfiguration(String name) {
        HashMap confMap = new HashMap(6);

        // The reader is closed on every exit. An IOException such as a missing file is printed,
        // while any other exception quietly ends loading and keeps the sections read so far.
        try (BufferedReader in = new BufferedReader(new FileReader(name))) {
            // sections are read until the end of the file raises an exception
            while (true)
                parseSection(in, confMap);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
        }
        return confMap;
    }/* loadConfiguration */

    static HashSet loadCredentials(HashMap confs) {
        HashSet credSet = new HashSet();
        try {
            // A missing section gives null here, and the caught exception leaves an empty set. A
            // line that fails to parse is printed and skipped.
            Iterator i = ((HashSet) confs.get("credentials")).iterator();
            while (i.hasNext()) {
                try {
                    // Each line is parsed by the StaticCredential string constructor, for example
                    // "USU.stuID <- Bob | Alice".
                    credSet.add(new StaticCredential((String) i.next()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }/* while */
        } catch (Exception ex) {
            ex.printStackTrace();
        }/* catch */
        return credSet;
    }/* loadCredentials */

    static HashSet loadTraceable(HashMap conf) {
        HashSet names = new HashSet();
        try {
            // A missing traceable section makes this cast a null, so the exception is printed and
            // an empty set is returned. Each line becomes a role name only, not a full role.
            Iterator i = ((HashSet) conf.get("traceable")).iterator();
            while (i.hasNext()) {
                names.add(new SimpleRoleName((String) i.next()));
            }/* while */
        } catch (Exception ex) {
            ex.printStackTrace();
            return names;
        }/* catch */
        System.out.println("traceable: " + names);
        return names;
    }/* loadTraceable */

    static HashSet loadSensitive(HashMap conf) {
        HashSet sens = new HashSet();
        try {
            Iterator i = ((HashSet) conf.get("sensitive")).iterator();
            while (i.hasNext()) {
                // Each line is parsed as a full role such as "USU.stuID".
                sens.add(StaticCredential.getRole((String) i.next()));
            }/* while */
        } catch (Exception ex) {
            ex.printStackTrace();
            return sens;
        }/* catch */
        System.out.println("sensitive: " + sens);
        return sens;
    }/* loadSensitive */

    static void createEngines(HashMap conf) {
        // Copied from a HashSet, so the order of the Vector is arbitrary.
        Oppo oppo = new Oppo(new Vector(loadTraceable(conf)));
        Sens sens = new Sens(new Vector(loadSensitive(conf)));
        Simp simp = new Simp();
        // The same credential set and track value go to all four engines, so they differ only in
        // the last constructor argument.
        int track = 2;


        System.out.println("------> Credential Graph");
        // A null last argument gives the plain credential graph used as the baseline.
        mgr = new GraphEngine(credSet, track, null, null);

        System.out.println("------> Opponent Graph");
        oppoEngine = new GraphEngine(credSet, track, null, oppo);

        System.out.println("------> Sensitive Graph");
        sensEngine = new GraphEngine(credSet, track, null, sens);

        System.out.println("------> Simple Graph");
        simpEngine = new GraphEngine(credSet, track, null, simp);

    }/* createEngines */

    // ------ Searches ---------------------------------------------------------
    static void searchExpression(EntityExpression child, GraphEngine graph, PrintStream out) {
        // Every ancestor in the result set gets its own chain from getChain, printed one
        // credential per tab-indented line.
        ResultEvidenceMap map = graph.backwardSearch(child);
        HashSet chain;

        Iterator i = map.resultSet().iterator();

        while (i.hasNext()) {
            EntityExpression ancestor = (EntityExpression) i.next();

            chain = graph.getChain(child, ancestor);
            Iterator credentials = chain.iterator();

            out.println("Credential chain for" + child + "<--" + ancestor);

            while (credentials.hasNext()) {
                out.print("\t");
                out.println(credentials.next());
            }
        }/* while */
    }/* searchExpression */

    /**
     * Each engine's backwardSearch runs twice per expression: once for the printed frontier and
     * again inside the three-argument overload.
     */
    static void searchExpression(EntityExpression expr) {
        System.out.println("[cred for " + expr + "]");
        out.println("Credential Graph of  " + expr + " = " + mgr.backwardSearch(expr));
        searchExpression(expr, mgr, out);

        System.out.println("[oppo for " + expr + "]");
        oppoOut.println("Oppo Frontier of  " + expr + " = " + oppoEngine.backwardSearch(expr));
        oppoOut.println("[oppo chains for " + expr + "]");
        searchExpression(expr, oppoEngine, oppoOut);

        System.out.println("[sens for " + expr + "]");
        sensOut.println("Sens Frontier of  " + expr + " = " + sensEngine.backwardSearch(expr));
        sensOut.println("[sens chains for " + expr + "]");
        searchExpression(expr, sensEngine, sensOut);

        System.out.println("[simp for " + expr + "]");
        simpOut.println("Simp Frontier of  " + expr + " = " + simpEngine.backwardSearch(expr));
        simpOut.println("[simp chains for " + expr + "]");
        searchExpression(expr, simpEngine, simpOut);
    }

    static void performSearches(HashMap conf) {
        try {
            // The whole loop shares one try, so a missing searches section, or a line that fails
            // to parse, stops every search from that point on.
            Iterator i = ((HashSet) conf.get("searches")).iterator();
            while (i.hasNext()) {
                EntityExpression expr = StaticCredential.getEntityExpression(((String) i.next()).trim());
                searchExpression(expr);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // ------ Main -------------------------------------------------------------
    public static void main(String[] arg) {
        HashMap conf;

        // With no argument, "abac.conf" in the working directory is read.
        conf = loadConfiguration((arg.length > 0) ? arg[0] : "abac.conf");

        credSet = loadCredentials(conf);
        createEngines(conf);
        // Runs after createEngines, so the messages printed while the engines are built go to
        // standard output, not to the files.
        createOutput("frontier");
        performSearches(conf);
        // Only streams that were actually opened are closed.
        for (PrintStream s : new PrintStream[] {out, oppoOut, sensOut, simpOut})
            if (s != null) s.close();
    }
}
