// Stand-in of the Bukkit API class of that name (no registry serves the API): the members the plug-in calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

import standin.StandInServer;

public abstract class BukkitRunnable implements Runnable {

    /** Runs first after delay ticks (0: on the next tick), then every period ticks, until cancel(). */
    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return StandInServer.current.schedule(this, delay, period);
    }

    public void cancel() {
        // On a task that was never scheduled this does nothing; Bukkit throws
        // IllegalStateException.
        StandInServer.current.cancel(this);
    }
}
