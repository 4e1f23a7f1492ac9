/*
 * Tests the falling asteroid without a command: fall sets Events.coords, schedules an Asteroid and
 * lets 400 ticks pass, and the tests then read the impact from the printed sound and check the
 * blocks left behind.
 */
package fr.belbenix.armageddon;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

/** Each fall is launched as the command launches it, from a start and impact set in Events.coords. */
class AsteroidTest extends ServerTest {

    private String fall(int xStart, int zStart, int xImpact, int zImpact) throws Exception {
        Events.coords = new Object[] {server.world("world"), xStart, 200, zStart, xImpact, 63, zImpact, "p1"};
        // The schedule runs it first on tick 1 and then every 10 ticks, so 400 ticks give up to 40
        // runs.
        new Asteroid().runTaskTimer(Main.instance, 0L, 10L);
        return run("tick 400");
    }

    @Test
    void theFallLeavesTheSpawnProtectionZoneUntouchedAndGoesOn() throws Exception {
        start(16);
        // The zone reaches 23 blocks from spawn; the path crosses it in the air above y 150.
        run("fill world -23 150 -3 23 200 3 DIRT");
        String out = fall(0, 0, 200, 0);
        assertArrayEquals(new int[] {200, 63, 0}, impact(out));
        String blocks = run("blocks world");
        // The fill set 47 × 51 × 7 = 16779 blocks, so this count holds only if no filled block
        // changed and no other block became DIRT.
        assertTrue(blocks.contains("DIRT 16779\n"), blocks);
    }

    @Test
    void atImpactGlowstoneTurnsOnlyIntoMineralsAboveLava() throws Exception {
        start(16);
        fall(500, 500, 500, 500);
        World world = server.world("world");
        for (int x = 499; x <= 500; x++) {
            for (int z = 499; z <= 500; z++) {
                assertTrue(MINERALS.contains(world.getBlockAt(x, 63, z).getType()));
                assertTrue(MINERALS.contains(world.getBlockAt(x, 62, z).getType()));
                assertEquals(Material.LAVA, world.getBlockAt(x, 61, z).getType());
            }
        }
    }
}
