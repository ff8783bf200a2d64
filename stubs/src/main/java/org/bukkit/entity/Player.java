// Stand-in for the Bukkit API: an online player.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
	/** Sends a chat message as this player; a text that begins with / runs that command instead. */
	void chat(String message);
}
