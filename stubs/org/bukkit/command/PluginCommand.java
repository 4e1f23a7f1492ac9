// Stand-in of the Bukkit API class of that name (no registry serves the API): the member the plug-in calls.
package org.bukkit.command;

import standin.StandInServer;

public final class PluginCommand extends Command {

    /** Made by the stand-in server for a command that plugin.yml declares. */
    public PluginCommand(String name) { super(name); }

    /** The stand-in server hands this command's lines to the executor. */
    public void setExecutor(CommandExecutor executor) {
        StandInServer.current.executors.put(getName(), executor);
    }
}
