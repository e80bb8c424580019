/*
 * Loads the EPub demo's credentials into its static manager. It then checks that Alice's forward
 * search reaches four roles and that both Alice and Bob belong to the intersection of
 * EOrg.preferred and EPub.student.
 */
package edu.stanford.peer.rbtm.test;

import static org.junit.Assert.assertTrue;

import edu.stanford.peer.rbtm.credential.Intersection;
import edu.stanford.peer.rbtm.credential.Role;
import edu.stanford.peer.rbtm.credential.StaticCredential;
import java.util.Collection;
import org.junit.Test;

/** The EPub demo: forward search on Alice and the intersection search. */
public class EPubTest {
    @Test
    public void aliceAndBobReachTheDiscount() throws Exception {
        EPub.loadCredentials();
        Collection roles = EPub.mgr.forwardSearch(EPub.alice).resultSet();
        String[] expected = { "EOrg.preferred", "EPub.student", "EPub.spdiscount", "EPub.sale" };
        // Membership is checked, so further roles may also appear.
        for (int i = 0; i < expected.length; i++)
            assertTrue(expected[i], roles.contains(StaticCredential.getRole(expected[i])));

        Intersection both = new Intersection().and(new Role("EOrg", "preferred")).and(new Role("EPub", "student"));
        Collection members = EPub.mgr.backwardSearch(both).resultSet();
        assertTrue(members.contains(EPub.alice) && members.contains(EPub.bob));
    }
}
