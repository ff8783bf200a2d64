/*
 * Replaces the server's default join and quit messages with configured ones. In each, %s becomes
 * the player's name and & codes become colors, and the value none, in any case, turns that
 * broadcast off.
 */
package me.daldatia.ChatManagerPlus;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener{
	public static ChatManagerPlus plugin;
	public PlayerListener(ChatManagerPlus instance)
	{
	    plugin = instance ;
	}

  @EventHandler
  public void onPlayerJoin(PlayerJoinEvent e) {
    String jm = ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("player-join-message").replaceAll("%s", e.getPlayer().getName()));
    if(! plugin.getConfig().getString("player-join-message").equalsIgnoreCase("none")) { Bukkit.broadcastMessage(jm);} 
    // Always cleared, so the default message is suppressed even when the configured one is none.
    e.setJoinMessage(null);
  }

  @EventHandler
  public void onPlayerQuit(PlayerQuitEvent e) {
    String qm = ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("player-quit-message").replaceAll("%s", e.getPlayer().getName()));
    if(! plugin.getConfig().getString("player-quit-message").equalsIgnoreCase("none")) { Bukkit.broadcastMessage(qm);}
    e.setQuitMessage(null);
  }
}
