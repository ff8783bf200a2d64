// Stand-in for the Bukkit API: an event about one player, with the text that the server shows for it.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public abstract class PlayerEvent {
	private final Player player;
	protected String message;

	protected PlayerEvent(Player player, String message) {
		this.player = player;
		this.message = message;
	}

	public final Player getPlayer() {
		return player;
	}
}
