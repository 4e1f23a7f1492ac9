// Stand-in of the Bukkit API interface of that name (no registry serves the API): the members the plug-in calls.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public interface World {

    String getName();

    Block getBlockAt(int x, int y, int z);

    /** The topmost block of that column that blocks motion or holds a fluid: neither air nor fire. */
    Block getHighestBlockAt(int x, int z);

    Location getSpawnLocation();

    World.Environment getEnvironment();

    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);

    void playSound(Location location, Sound sound, float volume, float pitch);

    Entity spawnEntity(Location location, EntityType type);

    enum Environment {
        NORMAL
    }
}
