/*
 * Runs two-party trust negotiations: most tests write a verifier and a subject config in the
 * sections TestEngine.loadConfiguration reads, register both with FrontierManager, and let a
 * StaticNegotiator for the verifier negotiate a trust target with one for the subject. The outcome
 * is read from the verifier's strategy as a SatisfactionState and checked against negotiate's
 * boolean. Other tests drive single pieces directly: the stingy strategy and the weights files it
 * saves, linking goal nodes, credentials added to a NegotiationContext, PropertiesObserver tracing
 * and config parsing. Weights files land in the working directory, so tests using the stingy
 * strategy delete them in finally blocks.
 */
package com.obravex.abac.process;

import static org.junit.Assert.*;

import com.obravex.abac.test.PropertiesObserver;
import com.obravex.abac.test.TestEngine;
import com.obravex.abac.trust.LinkingGoal;
import com.obravex.abac.trust.LinkingGoalNode;
import com.obravex.abac.trust.ProcessingState;
import com.obravex.abac.trust.SatisfactionState;
import com.obravex.abac.trust.TTGNode;
import com.obravex.abac.trust.TargetNode;
import com.obravex.abac.trust.TrustTarget;

import edu.stanford.peer.rbtm.credential.Role;
import edu.stanford.peer.rbtm.credential.StaticCredential;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Two-party negotiations through StaticNegotiator, on configs loaded by TestEngine. */
public class NegotiationTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each call writes to a fresh temporary file that the TemporaryFolder rule removes after the
     * test.
     */
    HashMap config(String text) throws Exception {
        File f = tmp.newFile();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return TestEngine.loadConfiguration(f.getPath());
    }

    /** Negotiates the goal of V with S; returns the verifier's root state (0 open, 1, 2). */
    int negotiate(HashMap v, HashMap s, String goal) throws Exception {
        // Both configs are registered before either NegotiationContext is created;
        // negotiatorMadeFromARootNode keeps the same order.
        FrontierManager.addFrontier(v);
        FrontierManager.addFrontier(s);
        NegotiationContext context = new NegotiationContext(v);
        StaticNegotiator verifier = new StaticNegotiator(context);
        // Only the verifier gets a root; the subject's negotiator works from its own context built
        // from s.
        verifier.setPeer(new StaticNegotiator(new NegotiationContext(s)));
        verifier.setRoot(new TrustTarget(goal));
        boolean success = verifier.negotiate();
        // Read from the verifier's strategy, and the assertion ties it to negotiate's result: true
        // exactly when the state is SATISFIED.
        int state = context.getStrategy().getSatisfactionState();
        assertEquals(success, state == SatisfactionState.SATISFIED);
        return state;
    }

    int negotiate(String v, String s, String goal) throws Exception {
        return negotiate(config(v), config(s), goal);
    }

    @Test
    public void exampleNegotiation() throws Exception {
        long start = System.currentTimeMillis();
        HashMap shop = TestEngine.loadConfiguration("src/main/webapp/WEB-INF/shop.conf");
        assertEquals(SatisfactionState.SATISFIED, negotiate(shop, TestEngine.loadConfiguration("examples/negotiation/alice.conf"),
                                  "Shop: Shop.access <<-?- Alice"));
        // the verifier's PropertiesObserver traced the negotiation
        String trace = null;
        // The trace is found by name and by a modification time at most a second before the test
        // began, allowing for file systems that keep whole seconds; when several match, the last
        // in listing order is kept.
        for (File f : new File("/tmp").listFiles())
            if (f.getName().startsWith("Shop-") && f.getName().endsWith(".prop") && f.lastModified() >= start - 1000)
                trace = new String(Files.readAllBytes(f.toPath()));
        // The trace is the failure message, so a failed check shows what the observer wrote.
        assertTrue(trace, trace.contains("edgeType = Control") && trace.contains("satisfied = Satisfied"));
        assertEquals(SatisfactionState.FAILED, negotiate(shop, TestEngine.loadConfiguration("examples/negotiation/bob.conf"),
                                  "Shop: Shop.access <<-?- Bob"));
    }

    @Test
    public void roleIsSatisfiedOnlyByTheSubjectsCredential() throws Exception {
        String v = "[EntityID]\nV1\n\n[PolicyReachable]\nV1.access <- U.student\n";
        // V1 admits members of U.student, and S1 holds the credential U.student <- S1.
        assertEquals(SatisfactionState.SATISFIED, negotiate(v, "[EntityID]\nS1\n\n[SelfReachable]\nU.student <- S1\n", "V1: V1.access <<-?- S1"));
        // a credential for someone else leads nowhere
        assertEquals(SatisfactionState.FAILED, negotiate(v, "[EntityID]\nS1\n\n[SelfReachable]\nU.student <- T1\n", "V1: V1.access <<-?- S1"));
    }

    @Test
    public void negotiatorMadeFromARootNode() throws Exception {
        // Distinct entity names keep these configs apart from the other tests' in FrontierManager.
        HashMap v = config("[EntityID]\nV10\n\n[PolicyReachable]\nV10.access <- U.student\n");
        HashMap s = config("[EntityID]\nS10\n\n[SelfReachable]\nU.student <- S10\n");
        FrontierManager.addFrontier(v);
        FrontierManager.addFrontier(s);
        // The root node is taken from the verifier's graph and handed with the peer straight to
        // the constructor, skipping setPeer and setRoot.
        TargetNode root = (TargetNode) new NegotiationContext(v).getGraph()
            .getNode(new TrustTarget("V10: V10.access <<-?- S10"));
        assertTrue(new StaticNegotiator(root, new StaticNegotiator(new NegotiationContext(s))).negotiate());
    }

    @Test
    public void intersectionNeedsEveryPart() throws Exception {
        String v = "[EntityID]\nV2\n\n[PolicyReachable]\nV2.access <- U.student & A.member\n";
        assertEquals(SatisfactionState.SATISFIED, negotiate(v, "[EntityID]\nS2\n\n[SelfReachable]\nU.student <- S2\nA.member <- S2\n",
                                  "V2: V2.access <<-?- S2"));
        // With only U.student the intersection lacks A.member, so it fails.
        assertEquals(SatisfactionState.FAILED, negotiate(v, "[EntityID]\nS2\n\n[SelfReachable]\nU.student <- S2\n", "V2: V2.access <<-?- S2"));
    }

    @Test
    public void linkedRoleThroughBothParties() throws Exception {
        // The linked role needs V3.uni <- U from the verifier and U.student <- S3 from the
        // subject.
        String v = "[EntityID]\nV3\n\n[PolicyReachable]\nV3.access <- V3.uni.student\nV3.uni <- U\n";
        assertEquals(SatisfactionState.SATISFIED, negotiate(v, "[EntityID]\nS3\n\n[SelfReachable]\nU.student <- S3\n", "V3: V3.access <<-?- S3"));
        // another university's student is not enough
        assertEquals(SatisfactionState.FAILED, negotiate(v, "[EntityID]\nS3\n\n[SelfReachable]\nW.student <- S3\n", "V3: V3.access <<-?- S3"));
    }

    @Test
    public void controlledCredentialNeedsItsRequirement() throws Exception {
        // S4 releases its U.student credential only to a verifier that proves S4.partner.
        String s = "[EntityID]\nS4\n\n[SelfReachable]\nU.student <- S4\n\n[AccessControl]\nU.student <- S4 = S4.partner\n";
        String v = "[EntityID]\nV4\n\n[PolicyReachable]\nV4.access <- U.student\n";
        // Adding S4.partner <- V4 to the verifier's own credentials meets that requirement; the
        // second call, without it, fails.
        assertEquals(SatisfactionState.SATISFIED, negotiate(v + "\n[SelfReachable]\nS4.partner <- V4\n", s, "V4: V4.access <<-?- S4"));
        assertEquals(SatisfactionState.FAILED, negotiate(v, s, "V4: V4.access <<-?- S4"));
    }

    @Test
    public void stingyStrategyGivesTheSameOutcomeAndSavesWeights() throws Exception {
        String stingy = "\n[Strategy]\ntype=Stingy\n";
        String v = "[EntityID]\nV5\n\n[PolicyReachable]\nV5.access <- U.student\nV5.access <- A.member\n" + stingy;
        // The weights file is deleted first so its content below comes from this run only.
        File weights = new File("weights.V5");
        weights.delete();
        try {
            assertEquals(SatisfactionState.SATISFIED, negotiate(v, "[EntityID]\nS5\n\n[SelfReachable]\nA.member <- S5\n" + stingy,
                                      "V5: V5.access <<-?- S5"));
            String saved = new String(Files.readAllBytes(weights.toPath()));
            // The saved file holds an entry for each role V5.access accepts, with different values
            // for A.member, which S5 held, and U.student, which it did not.
            assertTrue(saved, saved.contains("A.member=1 0") && saved.contains("U.student=0 1"));
            // B.member is not one of the roles V5 accepts, so the negotiation fails.
            assertEquals(SatisfactionState.FAILED, negotiate(v, "[EntityID]\nS5\n\n[SelfReachable]\nB.member <- S5\n" + stingy,
                                      "V5: V5.access <<-?- S5"));
        } finally {
            weights.delete();
            // The subject runs the stingy strategy too and leaves its own weights file.
            new File("weights.S5").delete();
        }
    }

    @Test
    public void stingyStateIsTheRootsWhenFirstDecided() throws Exception {
        NegotiationContext context = new NegotiationContext(config("[EntityID]\nV6\n\n[Strategy]\ntype=Stingy\n"));
        try {
            // an entity target is satisfied at once; the role targets stay open
            context.getGraph().setRoot(new TrustTarget("V6: S6 <<-?- S6"));
            // Five further role targets V6.r0 to V6.r4 join the graph after the root and stay
            // open, yet the state still reports the root's SATISFIED.
            for (int i = 0; i < 5; i++)
                context.getGraph().getNode(new TrustTarget("V6: V6.r" + i + " <<-?- S6"));
            assertEquals(SatisfactionState.SATISFIED, context.getStrategy().getSatisfactionState());
        } finally {
            new File("weights.V6").delete();
        }
    }

    @Test
    public void linkingGoalCompletesWhenEveryChildHasAnswered() throws Exception {
        LinkingGoal goal = new LinkingGoal("V9: ?X.r <<-?- S9");
        LinkingGoalNode node = (LinkingGoalNode) TTGNode.createNode(goal);
        TrustTarget a = new TrustTarget("V9: A.r <<-?- S9"), b = new TrustTarget("V9: B.r <<-?- S9");
        node.addChild(new LinkingSolutionEdge(goal, a, null), TTGNode.createNode(a));
        node.addChild(new LinkingSolutionEdge(goal, b, null), TTGNode.createNode(b));
        // The same FAILED answer from A twice counts once: the node stays incomplete until B also
        // answers.
        node.receive(a, new SatisfactionState(SatisfactionState.FAILED));
        node.receive(a, new SatisfactionState(SatisfactionState.FAILED));
        assertFalse(node.isComplete());
        node.receive(b, new SatisfactionState(SatisfactionState.FAILED));
        assertTrue(node.isComplete());
    }

    @Test
    public void opponentCredentialsJoinTheGraphsEngine() throws Exception {
        NegotiationContext context = new NegotiationContext(config("[EntityID]\nV7\n"));
        LinkedList creds = new LinkedList();
        // The credential names S7 as its subject, and the verifier learns it from outside.
        creds.add(new StaticCredential("U.student <- S7"));
        context.addCredentials(creds);
        // Added credentials land in the graph's oppoCreds engine, where a lookup by the role they
        // define finds them.
        assertTrue(context.getGraph().oppoCreds.findCredentialsDefiningRole(new Role("U", "student")).hasNext());
    }

    @Test
    public void traceFlushesARootQueuedWhileAsync() throws Exception {
        NegotiationContext context = new NegotiationContext(config("[EntityID]\nV8\n"));
        PropertiesObserver obs = new PropertiesObserver(context.getSelf());
        TTG graph = context.getGraph();
        // A root node operation arrives while location is async; the later location changes and
        // close must handle it. The test has no assertions and passes as long as no call throws.
        obs.update(graph, "location = async");
        obs.update(graph, new NodeOperation(new TrustTarget("V8: V8.r <<-?- S8"), new ProcessingState(), true));
        obs.update(graph, "location = sync");
        obs.update(graph, "location = remote");
        obs.close();
    }

    @Test
    public void configurationSkipsBadLines() throws Exception {
        // SelfReachable has one line without a subject, AccessControl one line without a
        // requirement, and IssuerTracesAll is included as well.
        HashMap conf = config("[EntityID]\nX\n\n[SelfReachable]\nA.r <- B\nA.r <-\n\n"
            + "[AccessControl]\nA.r <- B = C.s\nA.r <- B\n\n[IssuerTracesAll]\nr\n\n[Strategy]\ntype=Stingy\n");
        assertEquals("X", conf.get("EntityID").toString());
        // Of the two SelfReachable lines only the complete one is kept.
        assertEquals(1, ((HashSet)conf.get("SelfReachable")).size());
        ACPolicy ac = (ACPolicy)conf.get("AccessControl");
        assertEquals(1, ac.getProtectedCredentials().size());
        // The requirement after = is stored against the credential it protects.
        assertEquals("C.s", ac.requires(new edu.stanford.peer.rbtm.credential.StaticCredential("A.r <- B")).toString());
        assertEquals("Stingy", ((java.util.Properties)conf.get("Strategy")).getProperty("type"));
        // A missing file gives a map without EntityID instead of throwing.
        assertFalse(TestEngine.loadConfiguration(tmp.getRoot() + "/missing.conf").containsKey("EntityID"));
    }
}
