// Stand-in of the Bukkit API interface of that name (no registry serves the API).
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends Entity, CommandSender {
}
