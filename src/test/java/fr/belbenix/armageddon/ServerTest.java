/*
 * Gives each test an empty run folder and a captured System.out. start writes the files and builds
 * a StandInServer, run feeds it console lines and returns what they printed, and impact reads the
 * strike position from that text.
 */
package fr.belbenix.armageddon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.StandInServer;

/** Runs the plug-in in the stand-in server, in the tests' run folder, and reads what it prints. */
abstract class ServerTest {

    /**
     * Blocks a crater may hold, GLOWSTONE included.
     */
    static final List<Material> MINERALS = Arrays.asList(Material.GLOWSTONE, Material.QUARTZ_BLOCK, Material.REDSTONE_BLOCK,
        Material.IRON_BLOCK, Material.LAPIS_BLOCK, Material.GOLD_BLOCK, Material.EMERALD_BLOCK, Material.DIAMOND_BLOCK);

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    StandInServer server;

    @BeforeEach
    void newRunFolder() throws IOException {
        delete(new File("plugins"));
        delete(new File("server.properties"));
        // StandInServer prints through System.out, so every line that it or its players print
        // lands in out.
        System.setOut(new PrintStream(out, true, "UTF-8"));
    }

    @AfterEach
    void restoreOutput() {
        System.setOut(stdout);
    }

    /** Writes server.properties and, when given, config.yml, then starts the server. */
    StandInServer start(int spawnProtection, String... configLines) throws Exception {
        // Written before the server is built, since the plug-in reads spawn-protection while
        // enabling; the constructor writes 16 only when the file is missing.
        write("server.properties", "spawn-protection=" + spawnProtection);
        if (configLines.length > 0) {
            write("plugins/armageddon/config.yml", configLines);
        }
        server = new StandInServer();
        return server;
    }

    /** What the console lines print. */
    String run(String... lines) throws UnsupportedEncodingException {
        // Clearing first leaves only these lines' output, not the Enabling line or an earlier run.
        out.reset();
        for (String line : lines) {
            server.line(line);
        }
        return out.toString("UTF-8");
    }

    /** The block position where the output says the asteroid struck. */
    static int[] impact(String output) {
        // Location prints floored block coordinates, possibly negative, and only the first strike
        // in the output is read.
        Matcher m = Pattern.compile("sound ENTITY_GHAST_SHOOT at (-?\\d+) (-?\\d+) (-?\\d+)").matcher(output);
        if (!m.find()) {
            throw new AssertionError("no impact in:\n" + output);
        }
        return new int[] {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))};
    }

    static void write(String path, String... lines) throws IOException {
        File file = new File(path);
        // getAbsoluteFile gives a bare name such as server.properties a parent folder to make.
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
