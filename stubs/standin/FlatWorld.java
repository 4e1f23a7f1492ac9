// Stand-in of a Minecraft world for the stand-in server: flat, GRASS_BLOCK at y 63, DIRT below, AIR above.
package standin;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class FlatWorld implements World {

    static final int SURFACE = 63;

    private final String name;
    private final StandInServer server;
    /** The blocks that were set, by position; the others come from the flat terrain. */
    private final Map<List<Integer>, Material> setBlocks = new LinkedHashMap<List<Integer>, Material>();
    private int top = SURFACE;

    FlatWorld(String name, StandInServer server) {
        this.name = name;
        this.server = server;
    }

    public String getName() { return name; }

    public Block getBlockAt(int x, int y, int z) { return new FlatBlock(x, y, z); }

    public Block getHighestBlockAt(int x, int z) {
        for (int y = top; y > 0; y--) {
            Block block = getBlockAt(x, y, z);
            if (block.getType() != Material.AIR && block.getType() != Material.FIRE) {
                return block;
            }
        }
        return getBlockAt(x, 0, z);
    }

    /**
     * The spawn is fixed at 0 64 0, unlike Bukkit, where it is the world's set spawn point.
     */
    public Location getSpawnLocation() { return new Location(this, 0, SURFACE + 1, 0); }

    public World.Environment getEnvironment() { return World.Environment.NORMAL; }

    /**
     * This stub only prints a line and ignores count, offsets and extra, whereas Bukkit shows the
     * particles to nearby players.
     */
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        server.print("particle " + particle + " at " + location);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("sound " + sound + " at " + location);
    }

    /**
     * This stub only prints and returns a bare entity, and no mob enters the world, unlike Bukkit.
     */
    public Entity spawnEntity(final Location location, EntityType type) {
        server.print("spawned " + type + " at " + location);
        final World world = this;
        return new Entity() {
            public Location getLocation() { return location; }
            public World getWorld() { return world; }
        };
    }

    /** How many of the blocks set since the start are of each material now. */
    Map<Material, Integer> countSetBlocks() {
        Map<Material, Integer> counts = new EnumMap<Material, Integer>(Material.class);
        for (Material type : setBlocks.values()) {
            counts.put(type, counts.containsKey(type) ? counts.get(type) + 1 : 1);
        }
        return counts;
    }

    private class FlatBlock implements Block {

        private final int x;
        private final int y;
        private final int z;

        FlatBlock(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public Material getType() {
            Material type = setBlocks.get(Arrays.asList(x, y, z));
            if (type != null) {
                return type;
            }
            return y == SURFACE ? Material.GRASS_BLOCK : y < SURFACE ? Material.DIRT : Material.AIR;
        }

        public void setType(Material type) {
            setBlocks.put(Arrays.asList(x, y, z), type);
            top = Math.max(top, y);
        }

        public int getY() { return y; }
    }
}
