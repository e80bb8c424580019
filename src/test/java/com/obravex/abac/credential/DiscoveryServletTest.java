/*
 * Starts the demo web app once for the class on a free port, then checks the se-discovery and
 * us-discovery servlets over plain HTTP: GET queries by issuer, defined role and subject, and
 * POSTs that add credentials to the se-discovery store or reset it. The static server and base URL
 * are set in start before any test runs and are shared by all of them, so a test that changes the
 * store resets it in a finally block to keep the other tests' expectations valid. DiscoveryService
 * is also read directly from a temporary file of well-formed and malformed records. The last test
 * builds a DDEngine whose PrepInfo sends each entity to one of the two servlets and searches
 * backward and forward through them.
 */
package com.obravex.abac.credential;

import static org.junit.Assert.*;

import com.obravex.abac.test.RtmlTest;
import com.obravex.abac.test.WebHost;

import edu.stanford.peer.rbtm.credential.Role;
import edu.stanford.peer.rbtm.credential.SimpleEntity;
import edu.stanford.peer.rbtm.util.ResultEvidenceMap;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;
import java.util.Scanner;
import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The discovery servlets of the web app, and DDEngine searching through them. */
public class DiscoveryServletTest {
    static Server server;
    static String base;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the server choose any free port; base is built from the port read back from
        // the server, so every request goes to the right place.
        server = WebHost.start(0);
        base = "http://127.0.0.1:" + WebHost.port(server) + "/demo/";
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    static String get(String query) throws Exception {
        // The \A delimiter makes the whole response body one token, and trim drops the trailing
        // line break so answers compare exactly.
        return new Scanner(new URL(base + query).openStream(), "UTF-8").useDelimiter("\\A").next().trim();
    }

    static void post(String servlet, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + servlet).openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        // getResponseCode waits for the servlet's reply, so the POST has taken effect before the
        // caller's next GET.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void answersByIssuerDefinedRoleAndSubject() throws Exception {
        // The answer is the stored credential XML, with the arrow escaped as &lt;-; the same
        // credential is found by its issuer, by the role it defines and by its subject.
        String sadmir = "<?xml version=\"1.0\"?><Credential hashID=\"FakeHashKeySAdmir\">"
            + "SAdmir!FakeHashKeySAdmir.getsSLocs &lt;- SE.coalitionShip</Credential>";
        assertEquals(sadmir, get("se-discovery?Issuer=SAdmir!FakeHashKeySAdmir"));
        // The ! is percent-encoded here and raw in the Issuer query; both forms reach the same
        // credential.
        assertEquals(sadmir, get("se-discovery?Defines=SAdmir%21FakeHashKeySAdmir.getsSLocs"));
        assertEquals(sadmir, get("se-discovery?Subject=SE.coalitionShip"));
        assertTrue(get("us-discovery?Subject=USSH!FakeHashKeyUSSH").contains("RADMSmith.fleet &lt;- USSH!FakeHashKeyUSSH"));
        // A query with no match returns the literal text null rather than an empty body.
        assertEquals("null", get("se-discovery?Issuer=Nobody"));
        // Each servlet answers only from its own store, so us-discovery does not know the SE-side
        // credential.
        assertEquals("null", get("us-discovery?Defines=SAdmir!FakeHashKeySAdmir.getsSLocs"));
    }

    @Test
    public void postAddsADomainAndPostWithoutXmlResets() throws Exception {
        String us = "<?xml version=\"1.0\"?><Credential hashID=\"FakeHashKeyUS\">US.ally &lt;- SE</Credential>";
        try {
            post("se-discovery", "xml=" + URLEncoder.encode(us, "UTF-8"));
            assertEquals(us, get("se-discovery?Issuer=US"));
            // A credential without a subject and a body that is not XML are both accepted with
            // status 200, yet the Subject=SE query below still returns only the one valid
            // credential.
            post("se-discovery", "xml=" + URLEncoder.encode("<Credential hashID=\"X\">US.ally &lt;-</Credential>", "UTF-8"));
            post("se-discovery", "xml=not+xml");
            assertEquals(us, get("se-discovery?Subject=SE"));
        } finally {
            // Runs even when an assertion fails, so the posted US credential never leaks into
            // later tests.
            post("se-discovery", "reset=1");
        }
        assertEquals("null", get("se-discovery?Issuer=US"));
        // Reset drops posted credentials but restores the store's initial ones, such as the
        // credential issued by SE.
        assertTrue(get("se-discovery?Issuer=SE").contains("FakeHashKeySE"));
    }

    @Test
    public void malformedRecordsAreSkipped() throws Exception {
        File f = tmp.newFile();
        FileWriter w = new FileWriter(f);
        // Four records: A is valid with two statements over several lines; B lacks a subject, C
        // uses the wrong element name and D has no closing tag.
        w.write("<?xml version=\"1.0\"?>\n<Credential hashID=\"A\">\nA.r &lt;- B\nA.s &lt;- C.t\n</Credential>\n"
            + "<?xml version=\"1.0\"?><Credential hashID=\"B\">B.r &lt;- </Credential>\n"
            + "<?xml version=\"1.0\"?><Other hashID=\"C\">C.r &lt;- B</Other>\n"
            + "<?xml version=\"1.0\"?><Credential hashID=\"D\">D.r &lt;- B\n");
        w.close();
        DiscoveryService service = new DiscoveryService(f.getPath());
        // Only record A survives, so it is the one answer for subject B even though B and D also
        // mention B.
        String[] a = service.findCredentialsBySubject("B");
        assertEquals(1, a.length);
        assertTrue(a[0].contains("hashID=\"A\""));
        // Both statements of record A belong to one answer, so the role query A.s yields the same
        // single record.
        assertEquals(Arrays.asList(a), Arrays.asList(service.findCredentialsDefiningRole("A", "s")));
        assertEquals(Arrays.asList("null"), Arrays.asList(service.getCredentialsIssuedBy("C")));
        // A missing file behaves like an empty store and answers null instead of throwing.
        assertEquals(Arrays.asList("null"), Arrays.asList(new DiscoveryService("/no/such/file").getCredentialsIssuedBy("A")));
    }

    @Test
    public void ddEngineSearchesThroughBothServlets() throws Exception {
        // Strips the scheme, leaving host, port and /demo/, the form PrepInfo values take here.
        String host = base.substring("http://".length());
        Properties prep = new Properties();
        for (String e : new String[] {"SE", "SAdmir!FakeHashKeySAdmir"})
            prep.setProperty(e, host + "se-discovery");
        for (String e : new String[] {"USEUCOM", "USN", "RADMSmith", "USSH!FakeHashKeyUSSH"})
            prep.setProperty(e, host + "us-discovery");
        HashMap conf = new HashMap();
        conf.put("PrepInfo", prep);
        // The config map goes through RtmlTest.parseDiscoveryStore before the DDEngine is built
        // from it.
        RtmlTest.parseDiscoveryStore(conf);
        DDEngine engine = new DDEngine(conf);

        ResultEvidenceMap back = engine.backwardSearch(new Role("SAdmir!FakeHashKeySAdmir", "getsSLocs"));
        SimpleEntity ussh = new SimpleEntity("USSH!FakeHashKeyUSSH");
        // The backward search from getsSLocs finds exactly one member, the USSH entity, proved by
        // five credentials gathered from both servlets.
        assertEquals(Arrays.asList(ussh), Arrays.asList(back.resultSet().toArray()));
        assertEquals(5, back.getResultEvidence(ussh).size());

        ResultEvidenceMap forward = engine.forwardSearch(ussh);
        // Searching forward from USSH reaches the same role with the same five credentials, and
        // also reaches the intermediate role USN.ship.
        assertEquals(5, forward.getResultEvidence(new Role("SAdmir!FakeHashKeySAdmir", "getsSLocs")).size());
        assertNotNull(forward.getResultEvidence(new Role("USN", "ship")));

        // A role that no credential defines gives an empty result set, not null.
        assertTrue(engine.backwardSearch(new Role("SE", "nothing")).resultSet().isEmpty());
    }
}
