// Stand-in of the Bukkit API enum of that name (no registry serves the API): the sounds the plug-in uses.
package org.bukkit;

public enum Sound {
    ENTITY_GHAST_SHOOT, BLOCK_FIRE_AMBIENT
}
