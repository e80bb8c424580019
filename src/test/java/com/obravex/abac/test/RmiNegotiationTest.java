/*
 * Starts ClientAuthenticationService in this JVM with the Alice and Bob configs, then reaches it
 * as a NegotiatorFactory through the RMI registry on 127.0.0.1. For each client, a shop-side
 * RMINegotiator asks the factory for the client's negotiator and negotiates Shop.access against
 * it. The second test starts the web app and fetches guarded.html with and without an id
 * parameter, checking the text that AccessMediator returns.
 */
package com.obravex.abac.test;

import static org.junit.Assert.*;

import com.obravex.abac.process.FrontierManager;
import com.obravex.abac.process.NegotiationContext;
import com.obravex.abac.process.Negotiator;
import com.obravex.abac.process.RMINegotiator;
import com.obravex.abac.trust.TrustTarget;

import java.io.InputStream;
import java.net.URL;
import java.rmi.Naming;
import java.util.Scanner;
import org.eclipse.jetty.server.Server;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ClientAuthenticationService serving negotiators over RMI on 127.0.0.1, and the
 * AccessMediator filter guarding a page of the web app with them.
 */
public class RmiNegotiationTest {
    @BeforeClass
    public static void startClientService() {
        // Called once for the class; the lookup in the first test relies on the name being bound
        // by the time main returns.
        ClientAuthenticationService.main(new String[] {
            "examples/negotiation/alice.conf", "examples/negotiation/bob.conf" });
    }

    boolean negotiate(NegotiatorFactory factory, String client) throws Exception {
        NegotiationContext context = new NegotiationContext(
            FrontierManager.loadConfiguration("src/main/webapp/WEB-INF/shop.conf"));
        RMINegotiator agent = new RMINegotiator(context);
        Negotiator peer = (Negotiator) factory.getNegotiator(client, agent);
        // An unknown client gets no negotiator, which counts as a failed negotiation without
        // contacting anyone.
        if (peer == null) return false;
        agent.setPeer(peer);
        // The subject of the target is the entity name reported by the remote peer.
        agent.setRoot(new TrustTarget("Shop: Shop.access <<-?- " + peer.getSelf()));
        return agent.negotiate();
    }

    @Test
    public void factoryServesNegotiatorsOverRmi() throws Exception {
        NegotiatorFactory factory = (NegotiatorFactory) Naming.lookup("//127.0.0.1/ClientAuthenticationService");
        assertTrue(negotiate(factory, "Alice"));
        assertFalse(negotiate(factory, "Bob"));
        // Carol has no config among those loaded at startup, so the factory returns null.
        assertNull(factory.getNegotiator("Carol", new RMINegotiator(new NegotiationContext(
            FrontierManager.loadConfiguration("src/main/webapp/WEB-INF/shop.conf")))));
    }

    String get(Server server, String query) throws Exception {
        URL url = new URL("http://127.0.0.1:" + WebHost.port(server) + "/demo/guarded.html" + query);
        InputStream in = url.openStream();
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void mediatorGuardsThePage() throws Exception {
        Server server = WebHost.start(0);
        try {
            assertTrue(get(server, "?id=Alice").contains("Welcome!"));
            assertTrue(get(server, "?id=Bob").contains("Sorry, page cannot be displayed!"));
            assertTrue(get(server, "").contains("Authentication required!"));
        } finally {
            // Stopped in finally so a failed check does not leave the server running for later
            // tests.
            server.stop();
        }
    }
}
