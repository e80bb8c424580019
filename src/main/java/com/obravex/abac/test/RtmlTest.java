package com.obravex.abac.test;

import com.obravex.abac.credential.DiscoveryService;
import com.obravex.abac.credential.RtmlEngine;
import com.obravex.abac.credential.RtmlEntity;

import edu.stanford.rt.credential.CredentialDomain;
import edu.stanford.rt.credential.CredentialStore;
import edu.stanford.rt.credential.RTContext;
import edu.stanford.rt.parser.RTParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

/**
 * Loads the configuration of a party whose credentials are RTML credential
 * domains. The format is TestEngine's, except:
 * <pre>
 * [EntityID]          the entity's RTML name, e.g. USSH!FakeHashKeyUSSH
 * [SelfReachable], [PolicyReachable]   files of credential-domain documents
 * [PrepInfo]          entity=host:port/path of its discovery service, kept as lines
 * [RTML]              key=value lines: DDEStore=file of the discovery client's domains
 * </pre>
 * File names are relative to the configuration file's directory.
 */
public class RtmlTest {
    static final String[] CREDENTIALS = {"SelfReachable", "PolicyReachable"};

    public static HashMap loadConfiguration(String file) {
        HashMap conf = edu.stanford.peer.rbtm.test.TestEngine.loadConfiguration(file);
        File dir = new File(file).getAbsoluteFile().getParentFile();
        HashSet id = (HashSet)conf.get("EntityID");
        HashMap files = new HashMap();
        for (int i = 0; i < CREDENTIALS.length; i++)
            files.put(CREDENTIALS[i], conf.remove(CREDENTIALS[i]));
        TestEngine.convert(conf);

        // Credentials name the entity by its RTML name; the RtmlEntity's hash is that
        // name too, so that it hashes like the SimpleEntity of the credentials.
        if (id != null && !id.isEmpty()) {
            String name = (String)id.iterator().next();
            conf.put("EntityID", new RtmlEntity(name, name));
        }
        RTParser parser = new RTParser();
        RTContext context = new RTContext(parser);
        for (int i = 0; i < CREDENTIALS.length; i++) {
            HashSet creds = new HashSet();
            for (Iterator l = TestEngine.lines(files, CREDENTIALS[i]); l.hasNext();)
                creds.addAll(readDomains(resolve(dir, (String)l.next()), parser, context, null));
            conf.put(CREDENTIALS[i], creds);
        }
        Properties rtml = new Properties();
        try {
            for (Iterator l = TestEngine.lines(conf, "RTML"); l.hasNext();)
                rtml.load(new StringReader((String)l.next()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (rtml.getProperty("DDEStore") != null)
            rtml.setProperty("DDEStore", resolve(dir, rtml.getProperty("DDEStore")));
        conf.put("RTML", rtml);
        parseDiscoveryStore(conf);
        return conf;
    }

    /**
     * Puts the discovery engine's parser, context and store (DDEParser,
     * DDEContext, DDEStore) into the map; the store holds the domains of the
     * file named by DDEStore in the map's RTML properties.
     */
    public static void parseDiscoveryStore(HashMap conf) {
        RTParser parser = new RTParser();
        RTContext context = new RTContext(parser);
        CredentialStore store = new CredentialStore(parser);
        Properties rtml = (Properties)conf.get("RTML");
        if (rtml != null && rtml.getProperty("DDEStore") != null)
            readDomains(rtml.getProperty("DDEStore"), parser, context, store);
        conf.put("DDEParser", parser);
        conf.put("DDEContext", context);
        conf.put("DDEStore", store);
    }

    /**
     * Reads the credential domains of a file, adding each to the store if
     * one is given; returns their credentials. A malformed domain is skipped.
     */
    static HashSet readDomains(String file, RTParser parser, RTContext context, CredentialStore store) {
        HashSet creds = new HashSet();
        try {
            for (Iterator i = DiscoveryService.readDocuments(file).iterator(); i.hasNext();) {
                String xml = (String)i.next();
                try {
                    CredentialDomain domain = parser.parseCredentialDomain(
                        new ByteArrayInputStream(xml.getBytes("UTF-8")), context);
                    creds.addAll(RtmlEngine.convert(domain));
                    if (store != null) store.addCredentialDomain(domain);
                } catch (Exception ex) {
                    System.out.println("Skipping credential domain in " + file + ": " + ex.getMessage());
                }
            }
        } catch (Exception ex) {
            System.out.println("Cannot read " + file + ": " + ex);
        }
        return creds;
    }

    static String resolve(File dir, String name) {
        File f = new File(name);
        return f.isAbsolute() ? name : new File(dir, name).getPath();
    }
}
