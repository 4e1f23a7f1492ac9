// Stand-in of the Bukkit API interface of that name (no registry serves the API).
package org.bukkit.scheduler;

public interface BukkitTask {
}
