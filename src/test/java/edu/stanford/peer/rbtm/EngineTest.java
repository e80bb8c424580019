/*
 * Builds GraphEngines over credentials parsed from RT0 text, then checks the parser and the
 * engine's searches against small hand-made credential sets. Helpers turn strings into credentials
 * and entity expressions, and results and set copy into HashSets so comparisons ignore order and
 * duplicates. Chains are compared as sets of the credentials getChain returns. A subclass that
 * overrides only the two finder methods must reach the same results as the store it delegates to.
 */
package edu.stanford.peer.rbtm;

import static org.junit.Assert.*;

import edu.stanford.peer.rbtm.credential.*;
import edu.stanford.peer.rbtm.engine.*;
import java.util.*;
import org.junit.Test;

/** Parsing and the backward/forward search rules of the RT0 engine. */
public class EngineTest {
    static StaticCredential c(String s) throws Exception {
        return new StaticCredential(s);
    }

    static GraphEngine engine(Filter filter, String... creds) throws Exception {
        HashSet set = new HashSet();
        for (String s : creds)
            set.add(c(s));
        // A null filter leaves the search unrestricted, as the first assertion of
        // filtersStopWhereTheySay shows.
        return new GraphEngine(set, 0, null, filter);
    }

    static Set set(Object... items) {
        return new HashSet(Arrays.asList(items));
    }

    static Set results(GraphEngine g, String expr) throws Exception {
        return new HashSet(g.backwardSearch(StaticCredential.getEntityExpression(expr)).resultSet());
    }

    static EntityExpression e(String s) throws Exception {
        return StaticCredential.getEntityExpression(s);
    }

    @Test
    public void parseRoundTrip() throws Exception {
        String[] texts = { "A.r <- B", "A.r <- B.s", "A.r <- B.s.t", "A.r <- B.s & C.t",
                           "SAdmir!FakeHashKeySAdmir.getsSLocs <- ?X" };
        // toString must give back the exact input text, spacing included.
        for (String t : texts)
            assertEquals(t, c(t).toString());
        assertTrue(c("A.r <- B.s.t").getSubject() instanceof LinkedRole);
        assertTrue(c("A.r <- B.s & C.t").getSubject() instanceof Intersection);
        // Whitespace is ignored, and the two sides of an intersection compare equal in either
        // order.
        assertEquals(c("A.r <- B.s & C.t"), c("  A . r<-C.t&B.s "));
    }

    @Test
    public void parseErrors() {
        String[] bad = { "A.r B", "A <- B", "A.r <- ", "A.r <- B..s", "A.r <- B.s.t.u",
                         "A.r <- B &", "A.r <- B.s <- C", "A.r <- B C" };
        for (String t : bad) {
            try {
                // fail throws an AssertionError, which is not an Exception, so a string that
                // parses reaches JUnit instead of the catch below.
                c(t);
                fail(t);
            } catch (Exception ex) {
                assertTrue(t, ex instanceof CredentialParsingException);
            }
        }
        try {
            // A plain role takes exactly one dot, and an entity takes none.
            StaticCredential.getRole("A.r.s");
            fail();
        } catch (CredentialParsingException ex) { }
        try {
            StaticCredential.getEntity("A.r");
            fail();
        } catch (CredentialParsingException ex) { }
    }

    @Test
    public void chainsThroughLinkedRolesAndIntersections() throws Exception {
        GraphEngine g = engine(null, "X.a <- Y.b.c", "Y.b <- Z", "Z.c <- P", "Z.c <- Q",
                               "X.i <- Z.c & W.d", "W.d <- P");
        // Y.b holds Z, so Y.b.c means Z.c, which holds P and Q.
        assertEquals(set(e("P"), e("Q")), results(g, "X.a"));
        assertEquals(set(c("X.a <- Y.b.c"), c("Y.b <- Z"), c("Z.c <- P")), g.getChain(e("X.a"), e("P")));
        // A chain to a role expression holds only the credentials that reach it, so Z.c <- P is
        // not part of it.
        assertEquals(set(c("X.a <- Y.b.c"), c("Y.b <- Z")), g.getChain(e("X.a"), e("Z.c")));
        assertEquals(set(e("P")), results(g, "X.i"));
        assertEquals(set(c("X.i <- Z.c & W.d"), c("Z.c <- P"), c("W.d <- P")), g.getChain(e("X.i"), e("P")));
        // Z.c & W.d holds only P, since W.d lacks Q, so no chain reaches Q.
        assertTrue(g.getChain(e("X.i"), e("Q")).isEmpty());
        assertTrue(g.forwardSearch(new SimpleEntity("P")).resultSet()
                   .containsAll(set(e("Y.b.c"), e("X.a"), e("Z.c & W.d"), e("X.i"))));
    }

    @Test
    public void filtersStopWhereTheySay() throws Exception {
        String[] creds = { "A.r <- B.s", "B.s <- C.t", "C.t <- D", "A.r <- E" };
        // Unfiltered, A.r reaches D through B.s and C.t, and reaches E directly; each filter below
        // stops the B.s branch at a different point while E stays.
        assertEquals(set(e("D"), e("E")), results(engine(null, creds), "A.r"));
        assertEquals(set(e("C.t"), e("E")), results(engine(new Oppo(new Vector(set(new SimpleRoleName("s")))), creds), "A.r"));
        assertEquals(set(e("B.s"), e("E")), results(engine(new Sens(new Vector(set(e("B.s")))), creds), "A.r"));
        assertEquals(set(e("B.s"), e("E")), results(engine(new Simp(), creds), "A.r"));
        // Simp stops one step below whichever role is queried.
        assertEquals(set(e("C.t")), results(engine(new Simp(), creds), "B.s"));
    }

    @Test
    public void cycleTerminates() throws Exception {
        // A.r and B.s define each other; the search must still end and find C, and the chain
        // leaves out B.s <- A.r.
        GraphEngine g = engine(null, "A.r <- B.s", "B.s <- A.r", "B.s <- C");
        assertEquals(set(e("C")), results(g, "A.r"));
        assertEquals(set(c("A.r <- B.s"), c("B.s <- C")), g.getChain(e("A.r"), e("C")));
        assertEquals(set(e("A.r"), e("B.s")), new HashSet(g.forwardSearch(new SimpleEntity("C")).resultSet()));
    }

    @Test
    public void searchesUseOnlyTheFinders() throws Exception {
        final GraphEngine store = engine(null, "A.r <- B.s", "B.s <- C");
        // Only the two finders are overridden, both delegating to store, so matching results show
        // that both searches read credentials through these methods alone.
        GraphEngine remote = new GraphEngine() {
            public Iterator findCredentialsDefiningRole(Role r) { return store.findCredentialsDefiningRole(r); }
            public Iterator findCredentialsBySubject(EntityExpression s) { return store.findCredentialsBySubject(s); }
        };
        assertEquals(set(e("C")), results(remote, "A.r"));
        assertEquals(set(e("A.r"), e("B.s")), new HashSet(remote.forwardSearch(new SimpleEntity("C")).resultSet()));
    }
}
