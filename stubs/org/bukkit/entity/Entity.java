// Stand-in of the Bukkit API interface of that name (no registry serves the API): the members the plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {

    Location getLocation();

    World getWorld();
}
