// Stand-in for the Bukkit API: a player's chat message, which is broadcast unless a listener cancels it.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class AsyncPlayerChatEvent extends PlayerEvent {
	private boolean cancelled;

	public AsyncPlayerChatEvent(Player player, String message) {
		super(player, message);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
