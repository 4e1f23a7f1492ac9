// Stand-in of the Bukkit API enum of that name (no registry serves the API): the entities the plug-in spawns.
package org.bukkit.entity;

public enum EntityType {
    BLAZE, SHULKER
}
