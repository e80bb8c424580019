package com.obravex.abac.test;

import com.obravex.abac.access.AckPolicy;
import com.obravex.abac.process.ACPolicy;

import edu.stanford.peer.rbtm.credential.SimpleEntity;
import edu.stanford.peer.rbtm.credential.SimpleRoleName;
import edu.stanford.peer.rbtm.credential.StaticCredential;

import java.io.StringReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

/**
 * Loads a negotiation configuration in the sectioned format of the rbtm
 * TestEngine. Sections:
 * <pre>
 * [EntityID]          the entity's name
 * [SelfReachable]     credentials released as opponent, e.g. U.student <- S
 * [PolicyReachable]   credentials used as verifier
 * [AccessControl]     credential = requirement, e.g. U.student <- S = S.partner
 * [AckPolicy]         sensitive role = requirement, e.g. U.student = S.partner
 * [IssuerTracesAll], [IssuerTracesDef], [SubjectTraceable]   role names
 * [Strategy]          key=value lines, e.g. type=Stingy
 * </pre>
 * A line that cannot be read is reported and skipped. Other sections stay
 * sets of lines.
 */
public class TestEngine {
    static final String[] CREDENTIALS = {"SelfReachable", "PolicyReachable"};
    static final String[] ROLE_NAMES = {"IssuerTracesAll", "IssuerTracesDef", "SubjectTraceable"};

    public static HashMap loadConfiguration(String file) {
        return convert(edu.stanford.peer.rbtm.test.TestEngine.loadConfiguration(file));
    }

    /** Converts the sections read from a configuration file, in place. */
    static HashMap convert(HashMap conf) {
        HashSet id = (HashSet)conf.get("EntityID");
        if (id != null && !id.isEmpty())
            conf.put("EntityID", new SimpleEntity((String)id.iterator().next()));
        for (int i = 0; i < CREDENTIALS.length; i++) {
            HashSet creds = new HashSet();
            for (Iterator l = lines(conf, CREDENTIALS[i]); l.hasNext();) {
                String line = (String)l.next();
                try {
                    creds.add(new StaticCredential(line));
                } catch (Exception ex) {
                    System.out.println("Skipping credential " + line + ": " + ex.getMessage());
                }
            }
            conf.put(CREDENTIALS[i], creds);
        }
        for (int i = 0; i < ROLE_NAMES.length; i++) {
            HashSet names = new HashSet();
            for (Iterator l = lines(conf, ROLE_NAMES[i]); l.hasNext();)
                names.add(new SimpleRoleName((String)l.next()));
            conf.put(ROLE_NAMES[i], names);
        }
        ACPolicy ac = new ACPolicy();
        AckPolicy ack = new AckPolicy();
        for (Iterator l = lines(conf, "AccessControl"); l.hasNext();) {
            String line = (String)l.next();
            int eq = line.lastIndexOf('=');
            try {
                ac.addRequirement(new StaticCredential(line.substring(0, eq).trim()),
                    StaticCredential.getEntityExpression(line.substring(eq + 1).trim()));
            } catch (Exception ex) {
                System.out.println("Skipping access control " + line + ": " + ex);
            }
        }
        for (Iterator l = lines(conf, "AckPolicy"); l.hasNext();) {
            String line = (String)l.next();
            int eq = line.lastIndexOf('=');
            try {
                ack.addAckFact(StaticCredential.getRole(line.substring(0, eq).trim()),
                    StaticCredential.getEntityExpression(line.substring(eq + 1).trim()));
            } catch (Exception ex) {
                System.out.println("Skipping ack policy " + line + ": " + ex);
            }
        }
        conf.put("AccessControl", ac);
        conf.put("AckPolicy", ack);
        if (conf.containsKey("Strategy")) {
            Properties strategy = new Properties();
            try {
                for (Iterator l = lines(conf, "Strategy"); l.hasNext();)
                    strategy.load(new StringReader((String)l.next()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            conf.put("Strategy", strategy);
        }
        return conf;
    }

    static Iterator lines(HashMap conf, String section) {
        HashSet set = (HashSet)conf.get(section);
        return set == null ? new HashSet().iterator() : set.iterator();
    }
}
