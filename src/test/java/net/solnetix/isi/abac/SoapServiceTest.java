/*
 * Exercises the SOAP service's operations end to end: the web app runs once in an embedded Jetty,
 * a client port is located at its endpoint, and each test builds its request with the clients'
 * helpers. Because the server runs in this JVM, tests also look straight into
 * NegotiatorBinding.contextMap and X509Credential's key store to check what a call left behind.
 * Configurations and credentials are written to a class-wide temporary folder and passed by
 * absolute path. Negotiation outcomes come back as result strings, while requests naming no known
 * context fail as remote faults.
 */
package net.solnetix.isi.abac;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obravex.abac.process.NegotiationContext;
import com.obravex.abac.test.TestEngine;
import com.obravex.abac.test.WebHost;
import com.obravex.abac.trust.TargetNode;
import com.obravex.abac.trust.TrustTarget;

import edu.calvevio.www.abac_types.AddCertificateRequest;
import edu.calvevio.www.abac_types.CertificateAlias;
import edu.calvevio.www.abac_types.ContextInfo;
import edu.calvevio.www.abac_types.DiscoveryType;
import edu.calvevio.www.abac_types.NegotiationContextType;
import edu.calvevio.www.abac_types.NegotiationType;
import edu.calvevio.www.abac_wsdl.FeddABACPortType;
import edu.stanford.peer.rbtm.credential.SimpleRoleName;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.Collections;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The SOAP service's jobs through the clients' own code (ABACTest.locate and the clients' request
 * builders) against the web app in an embedded Jetty over http. Every test names its own entities:
 * contexts live in the service's static maps for the whole run.
 */
public class SoapServiceTest {
    /**
     * A class rule, so the static helpers can use it; its files last until every test has run.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    static Server server;
    static String url;
    static FeddABACPortType port;

    @BeforeClass
    public static void start() throws Exception {
        server = WebHost.start(0);
        url = "http://127.0.0.1:" + WebHost.port(server) + "/axis/services/feddABACPort";
        // One port serves every test.
        port = ABACTest.locate(url);
        // the attribute authorities' store, in memory for the tests
        X509Credential.setKeyStore(X509Credential.loadKeyStore(null, "changeit"));
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /** Certificates made by examples/soap/MakeCredential.java, which the tests compile. */
    static String[] make(String issuer, String credential, int days) throws Exception {
        // Called by reflection because a class in the default package cannot be imported here.
        // Element 0 is used as the issuer's certificate and element 1 as the attribute
        // certificate, and a negative day count gives one already expired.
        return (String[]) Class.forName("MakeCredential").getMethod("make", String.class, String.class,
            String.class, int.class).invoke(null, issuer, credential, "CN=Holder", days);
    }

    static String file(String text) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), text.getBytes());
        // The absolute path is what the service opens, since it shares this machine's file system.
        return f.getAbsolutePath();
    }

    /** ABACTest's request: a context loaded from a configuration file; returns its id. */
    static String load(String config) throws Exception {
        // Of ContextInfo's three parts, only the file is set.
        return port.createContext(new ContextInfo(null, file(config), null)).getContextID();
    }

    static String trust(String self, String peer, String role, String subject) throws Exception {
        // Both parties' URLs point at the same service, which holds every context.
        return port.trust(TrustTest.createRequest(self, peer, url, url,
                TrustTest.createGoal(self, self, role, subject))).getResult();
    }

    static String out(Runnable main) {
        PrintStream old = System.out;
        ByteArrayOutputStream buff = new ByteArrayOutputStream();
        // Autoflush and the finally block make sure all output is captured and System.out comes
        // back even when main throws.
        System.setOut(new PrintStream(buff, true));
        try {
            main.run();
        } finally {
            System.setOut(old);
        }
        return buff.toString();
    }

    @Test
    public void createContextFromFileIsNamedByItsEntity() throws Exception {
        // The context id is the EntityID inside the file, not the file's name.
        assertEquals("SoapFile", load("[EntityID]\nSoapFile\n\n[PolicyReachable]\nSoapFile.r <- A.s\n"));
        assertNotNull(NegotiatorBinding.contextMap.get("SoapFile"));
    }

    @Test
    public void createContextFromIdMakesAWebContext() throws Exception {
        // CreateContext's request
        assertEquals("SoapEmpty", port.createContext(new ContextInfo(null, null, "SoapEmpty")).getContextID());
        assertTrue(NegotiatorBinding.contextMap.get("SoapEmpty") instanceof WebContext);
    }

    @Test
    public void createContextFromContextType() throws Exception {
        NegotiationContextType type = new NegotiationContextType();
        type.setSelf("SoapTyped");
        type.setStrategy("Default");
        assertEquals("SoapTyped", port.createContext(new ContextInfo(type, null, null)).getContextID());
        assertTrue(NegotiatorBinding.contextMap.get("SoapTyped") instanceof WebContext);
    }

    @Test
    public void singlePartyNegotiationUsesTheConfigsOwnCredentials() throws Exception {
        String conf = file("[EntityID]\nSoapDesk\n\n[PolicyReachable]\nSoapDesk.access <- U.student\n"
                + "U.student <- SoapCarol\n");
        // main prints its outcome, so success and failure are read from the text; SoapDave holds
        // no U.student credential.
        assertTrue(out(() -> NegotiatorService.main(new String[] {
            conf, "SoapDesk: SoapDesk.access <<-?- SoapCarol" })).contains("success = true"));
        assertTrue(out(() -> NegotiatorService.main(new String[] {
            conf, "SoapDesk: SoapDesk.access <<-?- SoapDave" })).contains("success = false"));
        // a service made from the root node of a context's graph
        NegotiationContext context = new NegotiationContext(TestEngine.loadConfiguration(conf));
        // The node is looked up by an equal TrustTarget built from the same text.
        TargetNode root = (TargetNode) context.getGraph().getNode(new TrustTarget("SoapDesk: SoapDesk.access <<-?- SoapCarol"));
        assertTrue(new NegotiatorService(root, null).negotiate());
    }

    @Test
    public void wsdlTestWritesASerializedContextInfo() throws Exception {
        WSDLTest.main(new String[0]);
        // WSDLTest.main writes to the fixed path /tmp/test, which is read back here.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("/tmp/test"))) {
            assertTrue(in.readObject() instanceof ContextInfo);
        }
    }

    @Test
    public void discoveryReturnsWhatItWasSent() throws Exception {
        // Only a non-null reply is checked.
        assertNotNull(port.discovery(new DiscoveryType()));
    }

    @Test
    public void trustNegotiatesWithThePeerContextThroughTheService() throws Exception {
        load("[EntityID]\nSoapV1\n\n[PolicyReachable]\nSoapV1.access <- U.student & A.member\n");
        load("[EntityID]\nSoapS1\n\n[SelfReachable]\nU.student <- SoapS1\nA.member <- SoapS1\n");
        load("[EntityID]\nSoapS2\n\n[SelfReachable]\nU.student <- SoapS2\n");
        // SoapV1.access needs both roles: SoapS1 has both, while SoapS2 lacks A.member, so the
        // second goal fails.
        assertEquals("OK", trust("SoapV1", "SoapS1", "access", "SoapS1"));
        assertEquals("FAILED", trust("SoapV1", "SoapS2", "access", "SoapS2"));
    }

    @Test
    public void accessNegotiatesWithThePeerContextThroughTheService() throws Exception {
        load("[EntityID]\nSoapV2\n\n[PolicyReachable]\nSoapV2.access <- U.student\n");
        load("[EntityID]\nSoapS3\n\n[SelfReachable]\nU.student <- SoapS3\n");
        // access answers with the text true rather than OK.
        assertEquals("true", port.access(AccessTest.createRequest("SoapV2", "SoapS3", url, url,
                AccessTest.createGoal("SoapV2", "SoapV2", "access", "SoapS3"))).getResult());
    }

    @Test
    public void credentialUpdateAddsTheCredentialsAndTraces() throws Exception {
        port.createContext(new ContextInfo(null, null, "SoapUpd"));
        String[] results = port.credentialUpdate(
                CredentialUpdate.createRequest("SoapUpd", new String[] { file("any text") })).getResponse();
        // the one credential goes as issuer and as subject credential
        assertArrayEquals(new String[] { "OK", "OK" }, results);
        // the request's trace: geni.creator, IssuerTracesAll
        assertTrue(NegotiatorBinding.contextMap.get("SoapUpd").getFrontier()
                .isIssuerTracesAll(new SimpleRoleName("creator")));
    }

    @Test
    public void addCredentialPutsTheAttributeCertificatesCredentialInTheContext() throws Exception {
        port.createContext(new ContextInfo(null, null, "SoapGate"));
        load("[EntityID]\nSoapS4\n\n[SelfReachable]\nU.student <- SoapS4\n");
        String cred = file(make("CN=SoapGate AA", "SoapGate.access <- U.student", 1)[1]);
        // The trace type IssuerTracesAll goes with the credential file.
        assertEquals("OK", port.addCredential(AddCredential.createRequest("SoapGate", cred, "IssuerTracesAll"))
                .getResult());
        // With the credential in place, SoapS4's U.student credential is enough.
        assertEquals("OK", trust("SoapGate", "SoapS4", "access", "SoapS4"));
        // A file that is not a certificate gives FAILED, not a fault.
        assertEquals("FAILED", port.addCredential(AddCredential.createRequest("SoapGate", file("no certificate"),
                "IssuerTracesAll")).getResult());
    }

    @Test
    public void x509CredentialMainReadsTheCredential() throws Exception {
        String cred = file(make("CN=SoapMain AA", "SoapMain.r <- B.s", 1)[1]);
        String printed = out(() -> X509Credential.main(new String[] { cred }));
        assertTrue(printed, printed.contains("Creating X509Credential for: SoapMain.r <- B.s"));
        assertTrue(printed, printed.contains("CredentialType"));
        // over 127 bytes, the attribute's DER length takes more than one byte
        String name = String.join("", Collections.nCopies(130, "b"));
        String longCred = file(make("CN=SoapMain AA", "SoapLong.r <- " + name, 1)[1]);
        printed = out(() -> X509Credential.main(new String[] { longCred }));
        // The trailing newline checks that the whole 130-character name was read.
        assertTrue(printed, printed.contains("Creating X509Credential for: SoapLong.r <- " + name + "\n"));
    }

    @Test
    public void addCertificateAndRemoveCertificateKeepTheAuthoritiesStore() throws Exception {
        AddCertificateRequest req = new AddCertificateRequest();
        req.setAlias("soap-aa");
        // Only the authority's certificate, element 0, is stored.
        req.setCert(make("CN=Soap AA", "A.r <- B", 1)[0]);
        assertEquals("soap-aa", port.addCertificate(req).getAlias());
        // The service's store and this test's store are the same static one.
        assertTrue(X509Credential.getKeyStore().containsAlias("soap-aa"));
        assertEquals("soap-aa", port.removeCertificate(new CertificateAlias("soap-aa")).getAlias());
        assertFalse(X509Credential.getKeyStore().containsAlias("soap-aa"));
    }

    @Test
    public void attributeCertificateIsValidOnlyWhenItsAuthorityIsTrusted() throws Exception {
        String[] made = make("CN=SoapTrust AA,O=Soap", "A.r <- B", 1);
        // A fresh issuer DN, so no earlier test has put its authority in the store.
        assertFalse(new X509Credential(made[1]).isValid());
        // the store is searched by the issuer's DN
        X509Credential.addCertificate("CN=SoapTrust AA,O=Soap", made[0]);
        assertTrue(new X509Credential(made[1]).isValid());
    }

    @Test
    public void expiredAttributeCertificateIsNotValid() throws Exception {
        String[] made = make("CN=SoapOld AA", "A.r <- B", -1);
        X509Credential.addCertificate("CN=SoapOld AA", made[0]);
        // The authority is in the store, so only the expiry can make this invalid.
        assertFalse(new X509Credential(made[1]).isValid());
    }

    @Test
    public void unknownContextIdIsAFault() throws Exception {
        try {
            trust("SoapNobody", "SoapNobody", "access", "SoapNobody");
            fail("negotiated for an unknown context");
        } catch (RemoteException expected) {
            // The service's faults reach the client as RemoteException; fail's AssertionError is
            // not one, so it is never caught here.
            assertTrue(expected.getMessage(), expected.getMessage().contains("No context SoapNobody"));
        }
        try {
            port.access(AccessTest.createRequest("SoapNobody", "SoapNobody", url, url,
                    AccessTest.createGoal("SoapNobody", "SoapNobody", "access", "SoapNobody")));
            fail("negotiated for an unknown context");
        } catch (RemoteException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("No context SoapNobody"));
        }
        // Only the destination context is set on the negotiation body.
        NegotiationType body = new NegotiationType();
        body.setContextDest(new ContextInfo(null, null, "SoapNobody"));
        try {
            port.negotiate(body);
            fail("answered a negotiation for an unknown context");
        } catch (RemoteException expected) {
        }
        try {
            // No type, file or id leaves nothing to build a context from.
            port.createContext(new ContextInfo(null, null, null));
            fail("created a context from nothing");
        } catch (RemoteException expected) {
        }
    }
}
