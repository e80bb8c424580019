/*
 * Runs two example parties' negotiations against the project's web app, which starts once in an
 * embedded Jetty for the whole class and is held in a static field. Each test copies the RTML
 * example files into a fresh temporary folder, rewriting the discovery host to that server's port.
 * It then loads both configurations, registers their frontiers with FrontierManager and lets the
 * SAdmir side's RMINegotiator negotiate with the USSH side, either directly or through a
 * ClientRTMLService. Breaking where USN's record is found turns success into failure.
 */
package com.obravex.abac.test;

import static org.junit.Assert.*;

import com.obravex.abac.credential.RtmlEntity;
import com.obravex.abac.credential.RtmlFrontier;
import com.obravex.abac.process.FrontierManager;
import com.obravex.abac.process.NegotiationContext;
import com.obravex.abac.process.Negotiator;
import com.obravex.abac.process.RMINegotiator;
import com.obravex.abac.trust.TrustTarget;

import edu.stanford.peer.rbtm.credential.Role;
import edu.stanford.peer.rbtm.credential.SimpleEntity;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Negotiations between the RTML example parties (examples/rtml), whose
 * credentials are found through the web app's discovery servlets.
 */
public class RtmlNegotiationTest {
    static Server server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        // Set before the server starts, so RMI stubs exported during the tests name the loopback
        // address rather than whatever this machine's hostname resolves to.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        // Port 0 lets the system pick a free port; WebHost.port reads it back whenever a URL is
        // built.
        server = WebHost.start(0);
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /** Copies the examples, with the discovery host at the test server and the edits given. */
    String examples(String... edits) throws Exception {
        // Every call gets its own folder, so edited copies never overwrite the unedited ones
        // another call made.
        File dir = tmp.newFolder();
        for (String name : new String[] {"ussh.txt", "sadmir.txt", "sadmir.xml"}) {
            String text = new String(Files.readAllBytes(new File("examples/rtml", name).toPath()), "UTF-8");
            text = text.replace("discovery.example:8180", "127.0.0.1:" + WebHost.port(server));
            // Edits come as pattern and replacement pairs applied with replaceAll, so they are
            // regular expressions, unlike the literal host replacement above; an odd count throws
            // at edits[i + 1].
            for (int i = 0; i < edits.length; i += 2)
                text = text.replaceAll(edits[i], edits[i + 1]);
            Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8"));
        }
        // The trailing slash lets callers append a file name directly.
        return dir.getPath() + "/";
    }

    /** As DiscoveryTest.main: does SAdmir find USSH in SAdmir.getsSLocs? */
    boolean negotiate(String dir) throws Exception {
        HashMap o = DiscoveryTest.loadConfiguration(dir + "ussh.txt");
        HashMap v = DiscoveryTest.loadConfiguration(dir + "sadmir.txt");
        // Both frontiers are registered before the negotiators are built from the same
        // configuration maps.
        FrontierManager.addFrontier(v);
        FrontierManager.addFrontier(o);
        RMINegotiator oAgent = new RMINegotiator(new NegotiationContext(o));
        RMINegotiator vAgent = new RMINegotiator(new NegotiationContext(v));
        RtmlEntity self = (RtmlEntity) v.get("EntityID");
        vAgent.setPeer(oAgent);
        // The goal asks whether USSH's entity is in SAdmir's own getsSLocs role; vAgent drives the
        // negotiation and its peer answers.
        vAgent.setRoot(new TrustTarget(self, new Role(self, "getsSLocs"), (RtmlEntity) o.get("EntityID")));
        return vAgent.negotiate();
    }

    @Test
    public void discoveredCredentialsDecideTheNegotiation() throws Exception {
        // The untouched copies succeed; the second call rewrites the whole USN line, since (?m)
        // lets ^ and $ match at each line.
        assertTrue(negotiate(examples()));
        // USN's record is not where its PrepInfo points, so USSH cannot find USN.ship <- RADMSmith.fleet
        assertFalse(negotiate(examples("(?m)^USN=.*$", "USN=127.0.0.1:" + WebHost.port(server) + "/demo/se-discovery")));
    }

    @Test
    public void rtmlEntitiesAreEqualByHashOrName() {
        RtmlEntity hashed = new RtmlEntity("SE", "FakeHashKeySE"), named = new RtmlEntity("SE");
        // Only symmetry is checked: either answer passes as long as both directions agree.
        assertEquals(hashed.equals(named), named.equals(hashed));
        assertNotEquals(new RtmlEntity("Aa"), new RtmlEntity("BB")); // one hashCode
        assertEquals(new RtmlEntity("USSH!K", "USSH!K"), new SimpleEntity("USSH!K"));
        // a hashCode of Integer.MIN_VALUE
        assertTrue(named.compareTo(new SimpleEntity("polygenelubricants")) < 0);
    }

    @Test
    public void clientRtmlServiceServesNegotiators() throws Exception {
        String dir = examples();
        // as ClientRTMLService.main loads its configurations
        HashMap<String, Object> config = RtmlTest.loadConfiguration(dir + "ussh.txt");
        RtmlEntity id = (RtmlEntity) config.get("EntityID");
        FrontierManager.addFrontier(config);
        // The same configuration object goes in under both the hash and the name, so later edits
        // to it reach the service without putting it again.
        ClientRTMLService.configs.put(id.getHash(), config);
        ClientRTMLService.configs.put(id.getName(), config);
        ClientRTMLService service = new ClientRTMLService();

        // An entity with no configuration gets null rather than a negotiator.
        assertNull(service.getNegotiator("Nobody", new RMINegotiator(new NegotiationContext(
            DiscoveryTest.loadConfiguration(dir + "sadmir.txt")))));
        assertTrue(served(service, dir));

        // Rediscover, after USN's record has moved out of reach
        HashSet prep = (HashSet) config.get("PrepInfo");
        // PrepInfo is edited in place, and init makes USSH's frontier rediscover from it, after
        // which the same negotiation fails.
        prep.removeIf(line -> ((String) line).startsWith("USN="));
        ((RtmlFrontier) RtmlFrontier.getFrontier(id)).init(config);
        assertFalse(served(service, dir));
    }

    boolean served(ClientRTMLService service, String dir) throws Exception {
        RMINegotiator agent = new RMINegotiator(new NegotiationContext(
            DiscoveryTest.loadConfiguration(dir + "sadmir.txt")));
        // The peer is fetched by the full entity string, not by the bare name.
        Negotiator peer = (Negotiator) service.getNegotiator("USSH!FakeHashKeyUSSH", agent);
        agent.setPeer(peer);
        // The goal is parsed from text, with its subject filled from the entity the served
        // negotiator speaks for.
        agent.setRoot(new TrustTarget("SAdmir!FakeHashKeySAdmir: SAdmir!FakeHashKeySAdmir.getsSLocs <<-?- " + peer.getSelf()));
        return agent.negotiate();
    }
}
