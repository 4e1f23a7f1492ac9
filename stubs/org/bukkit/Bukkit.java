// Stand-in of the Bukkit API class of that name (no registry serves the API): the members the plug-in calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

import standin.StandInServer;

public final class Bukkit {

    private Bukkit() {}

    /** The players who have joined, as a List. */
    public static Collection<? extends Player> getOnlinePlayers() {
        return StandInServer.current.players;
    }

    /** Prints the message as a broadcast and returns how many players got it. */
    public static int broadcastMessage(String message) {
        // Prints one line, where Bukkit sends the message to each player.
        StandInServer.current.print("[broadcast] " + message);
        return StandInServer.current.players.size();
    }
}
