/*
 * Checks how the listener answers weather changes in an enabled world. Rain near a player is
 * cancelled and becomes a strike, rain over spawn protection is cancelled with no strike, rain
 * passes when every draw would fall into water, and clearing passes.
 */
package fr.belbenix.armageddon;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EventsTest extends ServerTest {

    @Test
    void rainTurnsIntoAStrikeAndClearWeatherIsNeverCancelled() throws Exception {
        start(16, "frequency1to100: 1", "enableWorlds: [world]");
        String out = run("join p1 500 500", "rain world", "tick 1");
        assertTrue(out.contains("the change of weather in world was cancelled") && out.contains("particle"), out);
        assertTrue(server.changeWeather("world", false));
    }

    @Test
    void rainIsLetThroughOnlyWhenTheStrikeWouldFallIntoWater() throws Exception {
        start(200, "frequency1to100: 1", "enableWorlds: [world]");
        String out = run("join p1 0 0", "rain world", "tick 400");
        assertTrue(out.contains("was cancelled"), out);
        assertFalse(out.contains("particle"), out);

        // The water covers every draw within 128 blocks of 500 500.
        out = run("fill world 372 63 372 628 63 628 WATER", "join p1 500 500", "rain world", "tick 400");
        assertTrue(out.contains("it rains in world"), out);
        assertFalse(out.contains("particle"), out);
    }
}
