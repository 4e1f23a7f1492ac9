// Stand-in of the Bukkit API interface of that name (no registry serves the API): the member the plug-in calls.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public interface Server {

    PluginManager getPluginManager();
}
