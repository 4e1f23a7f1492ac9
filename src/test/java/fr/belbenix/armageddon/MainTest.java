/*
 * Checks enabling: the default config.yml is written, spawn protection is read from
 * server.properties, the command and listener are registered, and an edited language.yml is read
 * on the next start.
 */
package fr.belbenix.armageddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class MainTest extends ServerTest {

    @Test
    void enablingWritesTheFilesReadsSpawnProtectionAndRegistersCommandAndListener() throws Exception {
        start(5);

        String config = new String(Files.readAllBytes(Paths.get("plugins/armageddon/config.yml")), StandardCharsets.UTF_8);
        assertTrue(config.contains("frequency1to100: 10") && config.contains("enableWorlds:\n- world"), config);
        assertEquals(5, Main.protection);
        assertTrue(server.executors.get("armageddon") instanceof Commands);
        // With nobody online the listener makes no strike, and still cancels the rain.
        assertTrue(run("rain world").contains("was cancelled"));

        write("plugins/armageddon/language.yml", "badCommand: edited", "needsArgument: Edited message");
        // The second start keeps the plugins folder, since only each test's setup deletes it, so
        // the plug-in finds the edited language.yml.
        start(5);
        assertTrue(run("join p1 500 500", "p1 /armageddon").contains("[p1]  Edited message"));
    }
}
