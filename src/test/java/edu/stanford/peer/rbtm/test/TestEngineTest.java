/*
 * Runs TestEngine's steps by hand on the rbtm example configuration, with its four output files
 * placed under a temporary folder. It then checks what the unfiltered frontier and the three
 * filtered ones printed.
 */
package edu.stanford.peer.rbtm.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rbtm TestEngine job on the example config, writing into a temporary folder. */
public class TestEngineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    String read(String prefix, String kind) throws Exception {
        return new String(Files.readAllBytes(new File(prefix + "-" + kind + ".txt").toPath()), "UTF-8");
    }

    @Test
    public void writesFourDifferentFrontiers() throws Exception {
        HashMap conf = TestEngine.loadConfiguration("examples/rbtm/abac.conf");
        // The steps run in the order the job runs them, passing their results through TestEngine's
        // static fields.
        TestEngine.credSet = TestEngine.loadCredentials(conf);
        TestEngine.createEngines(conf);
        String prefix = new File(tmp.getRoot(), "frontier").getPath();
        // The files are named by this prefix plus -cred, -oppo, -sens or -simp and .txt, a name
        // that read rebuilds.
        TestEngine.createOutput(prefix);
        TestEngine.performSearches(conf);
        // Closing flushes each writer before the files are read back.
        TestEngine.out.close(); TestEngine.oppoOut.close(); TestEngine.sensOut.close(); TestEngine.simpOut.close();

        String cred = read(prefix, "cred"), oppo = read(prefix, "oppo");
        String sens = read(prefix, "sens"), simp = read(prefix, "simp");
        // The chain header prints with no space between for and the role.
        assertTrue(cred.contains("Credential chain forShop.discount<--Erin"));
        assertTrue(cred.contains("Carol <- "));
        assertTrue(oppo.contains("  Club.gold <- ") && oppo.contains("  Shop.partner.staff <- "));
        assertFalse(oppo.contains("forShop.discount<--Carol"));
        assertTrue(sens.contains("  Uni.faculty <- ") && sens.contains("Carol <- "));
        assertFalse(sens.contains("Alice"));
        assertTrue(simp.contains("  Shop.member <- [Shop.discount <- Shop.member]"));
        assertFalse(simp.contains("Dave <- [Shop.discount"));
    }
}
