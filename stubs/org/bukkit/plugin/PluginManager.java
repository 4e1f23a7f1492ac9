// Stand-in of the Bukkit API interface of that name (no registry serves the API): the member the plug-in calls.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {

    /** Hands each event to the listener's @EventHandler methods that take its type. */
    void registerEvents(Listener listener, Plugin plugin);
}
