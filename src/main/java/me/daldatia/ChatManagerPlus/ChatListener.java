/*
 * Filters player chat. Each chat event is checked against the mute list mp, the lock flag lc and
 * the optional chat permission. A player who fails a check has the event cancelled and is sent the
 * matching configured message. The checks are independent, so a player who fails two of them gets
 * two messages. Players with chatmanagerplus.chatcolor then have & color codes in their text
 * translated.
 */
package me.daldatia.ChatManagerPlus;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {
	/**
	 * Set by the constructor, which ChatManagerPlus calls once in onEnable; the handler reads the
	 * config and lc through it.
	 */
	public static ChatManagerPlus plugin;
	public ChatListener(ChatManagerPlus instance)
	{
	    plugin = instance ;
	}

	public static ArrayList<String> spam = new ArrayList<String>();

	@EventHandler
	public void onChatEvent(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		String message = e.getMessage();
		// All three messages are built for every chat line before any check, with %s replaced by
		// the sender's name and & codes turned into colors.
		String mm = ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("mute-message")).replaceAll("%s", p.getName());
		String lm = ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("chat-locked-message")).replaceAll("%s", p.getName());
		String pm = ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("no-chat-permission-message")).replaceAll("%s", p.getName());
        if(ChatManagerPlus.mp.contains(p.getName())) {
        	 try {
    		 e.setCancelled(true);
    		 p.sendMessage(mm);
    		  }
    		  catch (Exception ex) {
    	    		 e.setMessage("");
    	    		 p.sendMessage(mm);
    	    		 ex.printStackTrace();
    	    		 plugin.logger.severe("Couldn't cancel the Chat Event!");}
        	}
        if(plugin.lc && (!p.hasPermission("chatmanagerplus.lockchat.exempt")))
   	 {
       	 try {
		 e.setCancelled(true);
		 p.sendMessage(lm);
		  }
		  catch (Exception ex) {
	    		 e.setMessage("");
	    		 p.sendMessage(lm);
	    		 ex.printStackTrace();
	    		 plugin.logger.severe("Couldn't cancel the Chat Event!");}
   	 }
        if(plugin.getConfig().getBoolean("use-chat-permission") && (!p.hasPermission("chatmanagerplus.chat"))) {
       	 try {
		 e.setCancelled(true);
		 p.sendMessage(pm);
		  }
		  catch (Exception ex) {
	    		 e.setMessage("");
	    		 p.sendMessage(pm);
	    		 ex.printStackTrace();
	    		 plugin.logger.severe("Couldn't cancel the Chat Event!");}
      	}

        if (p.hasPermission("chatmanagerplus.chatcolor")) {
		String colorMessage = ChatColor.translateAlternateColorCodes('&', message);
		e.setMessage(colorMessage);
	}}}
