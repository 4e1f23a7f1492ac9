// Stand-in of the Bukkit API interface of that name (no registry serves the API): the members the plug-in calls.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    String getName();
}
