// Stand-in of the Bukkit API enum of that name (no registry serves the API): the particle the plug-in uses.
package org.bukkit;

public enum Particle {
    EXPLOSION_HUGE
}
