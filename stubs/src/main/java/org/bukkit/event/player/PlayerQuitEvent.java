// Stand-in for the Bukkit API: a player goes offline; a quit message left by the listeners is broadcast.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {
	public PlayerQuitEvent(Player player, String quitMessage) {
		super(player, quitMessage);
	}

	public String getQuitMessage() {
		return message;
	}

	public void setQuitMessage(String quitMessage) {
		message = quitMessage;
	}
}
