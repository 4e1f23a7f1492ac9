// Stand-in of an online player for the stand-in server: it stands where it joined and prints what it is sent.
package standin;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class StandInPlayer implements Player {

    private final String name;
    private final World world;
    private final int x;
    private final int z;

    StandInPlayer(String name, World world, int x, int z) {
        this.name = name;
        this.world = world;
        this.x = x;
        this.z = z;
    }

    /** On the surface of its column. */
    public Location getLocation() { return new Location(world, x, world.getHighestBlockAt(x, z).getY() + 1, z); }

    public World getWorld() { return world; }

    public void sendMessage(String message) { StandInServer.current.print("[" + name + "] " + message); }

    public String getName() { return name; }
}
