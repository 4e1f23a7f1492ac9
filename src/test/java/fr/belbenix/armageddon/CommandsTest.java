/*
 * Drives /armageddon through console lines and checks its messages, where the strike lands and
 * what it leaves. Impacts are drawn at random near a target, so each test either asserts a range
 * around the target or covers every possible draw with the same blocks.
 */
package fr.belbenix.armageddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

/** Impact points are drawn within 128 blocks of the target (64 for continue): each world is laid out for every draw. */
class CommandsTest extends ServerTest {

    @Test
    void starthereAnnouncesTheStrikeAndLandsNearThePlayer() throws Exception {
        start(16);
        String first = run("join p1 500 500", "p1 /armageddon starthere", "tick 1");
        assertTrue(first.contains("[broadcast] \u00a76 An asteroid is falling near p1"), first);
        assertTrue(first.contains("[broadcast] \u00a76 It is heading for the world world"), first);

        String fall = run("tick 400");
        int[] at = impact(fall);
        // The impact must lie within 128 blocks of the player on x and z, and at y 63, the flat
        // surface.
        assertTrue(Math.abs(at[0] - 500) <= 128 && Math.abs(at[2] - 500) <= 128 && at[1] == 63, fall);
        assertTrue(MINERALS.contains(server.world("world").getBlockAt(at[0], 63, at[2]).getType()));
        // The blaze appears 4 blocks above the impact, at 63 + 4 = 67, on the same x and z.
        assertTrue(fall.contains("spawned BLAZE at " + at[0] + " 67 " + at[2]), fall);
        assertEquals("", run("tick 100"), "the task goes on after the impact");
    }

    @Test
    void starthereRefusesDisabledWorldsWaterAndSpawnProtection() throws Exception {
        // Spawn protection 200 covers every draw within 128 blocks of 0 0, so p3 is always
        // refused.
        start(200);
        // The water spans 500 − 128 = 372 to 500 + 128 = 628 on x and z, under every draw around
        // p2.
        String out = run("join p1 500 500 elsewhere", "p1 /armageddon starthere",
            "fill world 372 63 372 628 63 628 WATER", "join p2 500 500", "p2 /armageddon starthere",
            "join p3 0 0", "p3 /armageddon starthere", "tick 400");
        assertTrue(out.contains("[p1] \u00a74 Asteroids are disabled in this world"), out);
        assertTrue(out.contains("[p2] \u00a74 The asteroid would fall into water, try again"), out);
        assertTrue(out.contains("[p3]  The asteroid would fall in the spawn protection zone, try again"), out);
        assertFalse(out.contains("particle"), out);
    }

    @Test
    void starthereOnLeavesLandsOnTheDirtBeneath() throws Exception {
        start(16);
        // Leaves cover every draw at y 63, so the impact must land one block lower, on the dirt.
        run("fill world 372 63 372 628 63 628 OAK_LEAVES", "join p1 500 500", "p1 /armageddon starthere");
        assertEquals(62, impact(run("tick 400"))[1]);
    }

    @Test
    void startStrikesNearAnOnlinePlayerUnlessTheirWorldIsDisabled() throws Exception {
        start(16);
        String out = run("join p1 500 500 elsewhere", "p1 /armageddon start");
        assertTrue(out.contains("[broadcast] \u00a74 The chosen player stands in a world where asteroids are disabled"), out);

        out = run("join p1 -500 300", "p1 /armageddon start", "tick 400");
        assertTrue(out.contains("near p1"), out);
        int[] at = impact(out);
        assertTrue(Math.abs(at[0] + 500) <= 128 && Math.abs(at[2] - 300) <= 128, out);
    }

    @Test
    void continueRestartsTheAsteroidLyingOnTheGround() throws Exception {
        start(16);
        // The five glowstone blocks form a plus centred on 505 64 500, 5 blocks from p1.
        String out = run("join p1 500 500", "fill world 504 64 500 506 64 500 GLOWSTONE", "fill world 505 64 499 505 64 501 GLOWSTONE", "p1 /armageddon continue", "tick 1");
        int[] at = impact(out);
        assertTrue(Math.abs(at[0] - 505) <= 64 && Math.abs(at[2] - 500) <= 64, out);
        World world = server.world("world");
        int[][] blocks = {{504, 500}, {505, 500}, {506, 500}, {505, 499}, {505, 501}};
        for (int[] block : blocks) {
            // A plus block within 3 blocks of the impact on x and z may still be glowstone as part
            // of the new crater, but any other must have changed.
            boolean inCrater = Math.abs(block[0] - at[0]) <= 3 && Math.abs(block[1] - at[2]) <= 3;
            assertTrue(inCrater || world.getBlockAt(block[0], 64, block[1]).getType() != Material.GLOWSTONE, out);
        }
    }

    @Test
    void continueNeedsAnAsteroidAndATrajectory() throws Exception {
        start(16);
        assertTrue(run("join p1 500 500", "p1 /armageddon continue").contains("[p1]  No asteroid lies within 16 blocks of you"));

        // Water under every draw but the 5 that fall on the plus itself (5 in 16384).
        String out = run("fill world 436 63 436 563 63 563 WATER", "fill world 499 64 500 501 64 500 GLOWSTONE",
            "fill world 500 64 499 500 64 501 GLOWSTONE", "p1 /armageddon continue");
        // The water spans 436 = 500 − 64 to 563 = 500 + 63 on x and z, the 128 columns each way
        // that continue draws from.
        assertTrue(out.contains("[p1] \u00a7c The asteroid finds no trajectory, water lies all around it"), out);
    }

    @Test
    void theCommandRefusesTheConsoleAndWrongArguments() throws Exception {
        start(16);
        String usage = "/armageddon <starthere|start|continue>";
        String out = run("join p1 500 500", "/armageddon starthere", "tick 400");
        assertTrue(out.contains("this command needs a player to run"), out);
        assertFalse(out.contains("particle"), out);
        // The usage line comes from the server, which prints plugin.yml's usage with <command>
        // replaced by the label when onCommand returns false.
        assertEquals("[p1]  Give exactly one argument\n[p1] " + usage + "\n", run("p1 /armageddon"));
        assertEquals("[p1]  Give exactly one argument\n[p1] " + usage + "\n", run("p1 /armageddon start here"));
        assertEquals("[p1] explode\n[p1] " + usage + "\n", run("p1 /armageddon explode"));
    }
}
