/*
 * Main plugin class. onEnable registers the chat and join/quit listeners and writes the default
 * config if none exists. onCommand handles the commands by matching the label the sender typed:
 * the cm help/reload/config group, broadcast, anonymous broadcast, mute, clear chat and lock chat.
 * Each group is a separate if over label sets that do not overlap, so at most one group runs per
 * call. Two pieces of state are shared with ChatListener: the static mute list mp, toggled by
 * /mute, and the lock flag lc, toggled by /lockchat. Neither is written to the config.
 */
package me.daldatia.ChatManagerPlus;

import static org.bukkit.ChatColor.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class ChatManagerPlus extends JavaPlugin {
	/**
	 * This list is never written to the config, so it starts empty on every load. It is
	 * synchronized, because the chat listener reads it off the main thread.
	 */
	public static List<String> mp = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Shared logger named "Minecraft"; onEnable and onDisable prepend the plugin name to their
	 * lines by hand.
	 */
	public final Logger logger = Logger.getLogger("Minecraft");
	public static ChatManagerPlus plugin;
	/**
	 * True while chat is locked by /lockchat. ChatListener cancels chat from players without
	 * chatmanagerplus.lockchat.exempt while it is set.
	 */
	public boolean lc = false;
	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info( pdfFile.getName() + " has been disabled!" );
	}
	public void onEnable(){
		PluginDescriptionFile pdfFile = this.getDescription();
		// Each listener stores this instance in its static plugin field, and its handlers read the
		// config through that field.
		this.getServer().getPluginManager().registerEvents(new ChatListener(this), this);
		this.getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
		this.logger.info( pdfFile.getName() + " v" + pdfFile.getVersion() + " by SampleAuthor has been enabled!" );
		// Copies the bundled config.yml into the data folder only if no file exists there yet; an
		// existing file is left as it is.
		this.saveDefaultConfig();
	}

	 /**
	  * cl is the alias the sender typed, so every branch below matches on aliases rather than on
	  * cmd.getName(); a label that none of the branches lists does nothing and still returns true.
	  */
	 public boolean onCommand( CommandSender s, Command cmd, String cl, String[] args){
	     final String prefix=ChatColor.DARK_RED+"["+ChatColor.GOLD+"ChatManagerPlus"+ChatColor.DARK_RED+"] "+ChatColor.GREEN;
	     String n = s.getName();
	     // Sent whenever the sender lacks the permission that a subcommand needs.
	     String np = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("no-access-message"));



	     // With no arguments this shows the version and a pointer to help. Otherwise args[0] picks
	     // help/h, reload/r or config/c, and any other word is echoed back as unknown.
	     if(cl.equalsIgnoreCase("cm") || cl.equalsIgnoreCase("cmp") || cl.equalsIgnoreCase("chatmanager") || cl.equalsIgnoreCase("chatman") || cl.equalsIgnoreCase("chatmanplus") || cl.equalsIgnoreCase("chatmanagerplus")){
	    	 if(args.length == 0) {
	    		 PluginDescriptionFile pdfFile = this.getDescription();
	    		 s.sendMessage( "" + GOLD + ChatColor.BOLD + "ChatManagerPlus " + AQUA + "v" + pdfFile.getVersion() + RED + " by SampleAuthor." );
	    		 s.sendMessage( "" + GOLD + ChatColor.BOLD + "Website: " + RED + "plugins.example/chat-manager");
	    		 s.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.ITALIC + "/" + cl + " help" + "");
	    	 }
	    		 if(args.length != 0) {
	    			 // Help lists only the commands the sender has permission for, apart from the
	    			 // help line itself, which every sender sees.
	    			 if(args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("h")) {
	    				 s.sendMessage(GREEN + "---===[ " + GOLD + "ChatManagerPlus Help" + GREEN + " ]===---");
	    				 s.sendMessage(AQUA + " - " + RED + "/" + cl + " help" + DARK_AQUA + " = ChatManagerPlus Help");
	    				 if(s.hasPermission("chatmanagerplus.reload")) {
	    					 s.sendMessage(AQUA + " - "+RED+"/"+cl+" reload"+DARK_AQUA+" = Reload ChatManagerPlus Configs");
	    				 }
	    				 if(s.hasPermission("chatmanagerplus.config.get")) {
	    					 s.sendMessage(AQUA + " - "+RED+"/"+cl+" config get"+DARK_AQUA+" = Show a ChatManagerPlus Config Option");
	    				 }
	    				 if(s.hasPermission("chatmanagerplus.config.set")) {
	    					 s.sendMessage(AQUA + " - "+RED+"/"+cl+" config set"+DARK_AQUA+" = Set a ChatManagerPlus Config Option");
	    				 }
	    				 if(s.hasPermission("chatmanagerplus.broadcast")) {
	    					 s.sendMessage(AQUA + " - "+RED+"/broadcast <message>"+DARK_AQUA+" = Broadcast a Message");
	    				 }
	    				 if(s.hasPermission("chatmanagerplus.broadcast.anonymous")) {
	    					 s.sendMessage(AQUA + " - "+RED+"/abroadcast <message>"+DARK_AQUA+" = Broadcast a Message with no prefix");
	    				 }
	    				 if(s.hasPermission("chatmanagerplus.clearchat")) {
	    					 s.sendMessage(AQUA + " - "+RED+"/clearchat"+DARK_AQUA+" = Clear your own chat");
	    				 }
	    				 if(s.hasPermission("chatmanagerplus.clearchat.others")) {
	    					 s.sendMessage(AQUA + " - "+RED+"/clearchat <player>"+DARK_AQUA+" = Clear someone's chat");
	    				 }
	    				 if(s.hasPermission("chatmanagerplus.clearchat.all")) {
	    					 s.sendMessage(AQUA + " - "+RED+"/clearchat all"+DARK_AQUA+" = Clear everyone's chat");
	    				 }
	    				 if(s.hasPermission("chatmanagerplus.lockchat")) {
	    					 s.sendMessage(AQUA + " - "+RED+"/lockchat"+DARK_AQUA+" = Lock the chat");
	    				 }
	    				 if(s.hasPermission("chatmanagerplus.mute")) {
	    					 s.sendMessage(AQUA + " - "+RED+"/mute <player>"+DARK_AQUA+" = Block someone from chatting");
	    				 }
	    				 s.sendMessage(GREEN + "---===[ " + GOLD + "ChatManagerPlus Help" + GREEN + " ]===---");
	    			 }
	    			 else if(args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("r")) {
	    				 if(s.hasPermission("chatmanagerplus.reload")) {
	    					 // Replaces the in-memory config with the file on disk; config set
	    					 // saves at once, so its changes survive a reload.
	    					 this.reloadConfig();
	    					 s.sendMessage(ChatColor.GREEN+"Config Reloaded!");
	    				 }
	    				 else {
	    					 s.sendMessage(np);
	    				 }
	    			 }
	    			 else if(args[0].equalsIgnoreCase("config") || args[0].equalsIgnoreCase("c")) {
	    				 // Returning false also makes Bukkit show the command's usage text after
	    				 // this message. The guard means that args[1] and args[2] exist below.
	    				 if(args.length == 1 || args.length == 2) {
	    					 s.sendMessage(prefix+RED+"Usage: /"+cl+" config <get|set> <config-option> <value>");
	    					 return false;
	    				 }
	    				 // args[1] selects set or get, and any other word is reported back as an
	    				 // unknown argument.
	    				 if(args[1].equalsIgnoreCase("set")) {
	    					 if(s.hasPermission("chatmanagerplus.config.set")){
	    						 // With an option name but no value, only the usage is shown and
	    						 // nothing is saved.
	    						 if(args.length == 1 || args.length == 2 || args.length == 3) {
	    							 s.sendMessage(prefix+RED+"Usage: /"+cl+" config set <config-option> <value>");
	    							 }
	    						 else {
	    							 // The value is args[3..] joined by single spaces. For
	    							 // example, "config set mute-message &cYou are muted" stores
	    							 // "&cYou are muted". "true" and "false" are stored as booleans, so
	    							 // getBoolean reads them; anything else is stored as a String.
	    							 StringBuilder sb = new StringBuilder();
	    						        for(int i = 3; i < args.length; i++) {
	    						            sb.append(args[i]).append(" ");
	    						        }
	    						        String v = sb.toString().trim();
	    						        String co = args[2];
	    						        this.getConfig().set(co, v.equals("true") || v.equals("false") ? Boolean.valueOf(v) : v);
	    						        // Writes the whole config to disk straight away, so the
	    						        // new value also survives /cm reload.
	    						        this.saveConfig();
	    						        s.sendMessage(prefix+"Set the option "+AQUA+co+GREEN+" to "+AQUA+v+GREEN+"!");	    							 
	    						 }}
	    							 else {
	    								 s.sendMessage(np);
	    							 }}
	    					 else {
	    						 if(args[1].equalsIgnoreCase("get")) {
	    							 if(s.hasPermission("chatmanagerplus.config.get")) {
	    								 if(args.length == 1 || args.length == 2) {
	    									 s.sendMessage(prefix+RED+"Usage: /"+cl+" config get <config-option>");
	    									 }
	    								 else {
	    									 String co = args[2];
	    									 // getString renders values that are not strings
	    									 // through toString, so a boolean option prints as
	    									 // true or false.
	    									 String v = this.getConfig().getString(co);
	    									 s.sendMessage(prefix+"The option "+AQUA+co+GREEN+" is "+AQUA+v+GREEN+"!");	    									 
	    								 }}
	    								 else {
	    									 s.sendMessage(np);
	    								 }}
	    						 else {
	    							 s.sendMessage(prefix+RED+"Unknown Argument. "+GRAY+"("+args[1]+")");
	    						 }}	
	    				 }
	    				 else {
	    					 s.sendMessage(prefix+RED+"Unknown Argument. "+GRAY+"("+args[0]+")");	
	    			 }
	    		 }}
					 if(cl.equalsIgnoreCase("broadcast") || cl.equalsIgnoreCase("bcast") || cl.equalsIgnoreCase("bc")) {
						 if(s.hasPermission("chatmanagerplus.broadcast")){
							 if(args.length == 0) {
								 s.sendMessage(prefix+RED+"You need a message to preform that command!"); 
								 }
							 if(args.length > 0) {
								 StringBuilder sb = new StringBuilder();
							        // Arguments are joined with a trailing space each, and trim
							        // then drops the last one.
							        for(int i = 0; i < args.length; i++) {
							            sb.append(args[i]).append(" ");
							        }
							        String message = sb.toString().trim();
							        String broadcastMessage = ChatColor.translateAlternateColorCodes('&', message);
 							        // The typed text is translated first, then put in place of %m,
 							        // and then %s becomes the sender's name. The whole result is
 							        // translated again. For example, with format "&c[%s] %m", "/bc
 							        // &aRestart soon" sent by a user named Admin gives "[Admin]"
 							        // in red followed by "Restart soon" in green.
 							        String broadcastFormat = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("broadcast-format").replace("%m", broadcastMessage).replaceAll("%s", s.getName()));
							        Bukkit.broadcastMessage("" + broadcastFormat);
								 }}
									 else {
										 s.sendMessage(np);
									 }}
		if(cl.equalsIgnoreCase("abroadcast") || cl.equalsIgnoreCase("abcast") || cl.equalsIgnoreCase("abc")) {
			 if(s.hasPermission("chatmanagerplus.broadcast.anonymous")){
				 if(args.length == 0) {
					 s.sendMessage(prefix+RED+"You need a message to preform that command!"); 
					 }
				 if(args.length > 0) {
					 StringBuilder sb = new StringBuilder();
				        for(int i = 0; i < args.length; i++) {
				            sb.append(args[i]).append(" ");
				        }
				        String message = sb.toString().trim();
				        String broadcastMessage = ChatColor.translateAlternateColorCodes('&', message);
				        
				        // Unlike /broadcast, the translated text goes out without the
				        // broadcast-format wrapper and without the sender's name.
				        Bukkit.broadcastMessage("" + broadcastMessage);
					 }}
						 else {
							 s.sendMessage(np);
						 }}
								 
		 if(cl.equalsIgnoreCase("mute")) {
			 // With "rmte" enabled, hand the arguments on to /emute instead of muting here
			 if(this.getConfig().getBoolean("rmte")) {
				 StringBuilder sb = new StringBuilder();
			     for(int i = 0; i < args.length; i++) {
			         sb.append(args[i]).append(" ");
			        }
			     String allargs = sb.toString().trim();
			        if(s instanceof Player){
			            Player p = (Player) s;
			            // Player.chat with a leading slash runs /emute as though the player had
			            // typed it, under that player's permissions; from the console this branch
			            // sends nothing.
			            p.chat("/emute "+allargs);
			        }				
			}
						 else {
							 if(s.hasPermission("chatmanagerplus.mute")){
								 if(args.length == 0) {
									 s.sendMessage("Usage: /mute <player>");
								 }
								 // Only exactly one argument acts; two or more arguments get no
								 // response.
								 if(args.length == 1) {
									 Player t = getServer().getPlayer(args[0]);
									 if(t == null) {
									  s.sendMessage(prefix+RED+"That player is not online. "+GRAY+"("+args[0]+")");
									  return false;
									 }
									 // The exemption refuses a mute; an exempt player already
									 // in mp can still be unmuted.
									 if(t.hasPermission("chatmanagerplus.mute.exempt") && ! mp.contains(t.getName())) {
										 s.sendMessage(prefix+RED+"You cannot mute "+t.getName()+".");
										 return false;
									 }
										 // /mute toggles: a name missing from mp is added, and a
										 // name already there is removed.
										 if(! mp.contains(t.getName())) {
											 mp.add(t.getName());
											 s.sendMessage(RED+"Muted "+GREEN+t.getName());
											 t.sendMessage(RED+"You have been Muted!");
										 } else {
											 mp.remove(t.getName());
											 s.sendMessage(RED+"Unmuted "+GREEN+t.getName());
											 t.sendMessage(RED+"You have been Unmuted!");
										 }}}
										 else {
											 s.sendMessage(np);
										 }}}
		 if(cl.equalsIgnoreCase("cc") || cl.equalsIgnoreCase("clearchat")) {
			    if(args.length == 0) {
						 if(s.hasPermission("chatmanagerplus.clearchat")) {
				              // 98 empty lines go to the sender alone before the notice, pushing
				              // older messages up the chat window.
				              for(int i = 0; i < 98; i++) {
				              s.sendMessage("");
				              }
				              s.sendMessage(RED+"You have cleared your chat!");
				              s.sendMessage("");
						 }
						 else {
							 s.sendMessage(np);
						 }}
			    else if(args[0].equalsIgnoreCase("all")) {
					if(s.hasPermission("chatmanagerplus.clearchat.all")) {
			        // %s in clear-chat-broadcast becomes the sender's name.
			        String ccb = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("clear-chat-broadcast").replaceAll("%s", n));
			        for(int i = 0; i < 98; i++) {
			        // These are broadcasts, so every online player gets the blank lines, followed
			        // by the clear-chat notice.
			        Bukkit.broadcastMessage("");
			        }
			        Bukkit.broadcastMessage(ccb);
			        Bukkit.broadcastMessage("");
			        s.sendMessage(RED+"You have cleared everyone's chat!");}
					else {
			        s.sendMessage(np);						
					}}
			    else {
					 if(s.hasPermission("chatmanagerplus.clearchat.others")) {
						  // Only the target's chat is cleared; the sender receives just the
						  // confirmation.
						  Player t = getServer().getPlayer(args[0]);
						  if(t == null) {
								  s.sendMessage(prefix+RED+"That player is not online. "+GRAY+"("+args[0]+")");
								  return false;
						  } else {
							  for(int i = 0; i < 98; i++) {
								  t.sendMessage("");
					              }
							  t.sendMessage(RED+"Your chat has been cleared by "+GREEN+s.getName()+RED+"!");
							  t.sendMessage("");
					          s.sendMessage(RED+"You have cleared "+GREEN+t.getName()+RED+"'s chat!");				  }
					 }
					 else {
						 s.sendMessage(np);
					 }}}
						 
		    if(cl.equalsIgnoreCase("lockchat") || cl.equalsIgnoreCase("lc")) {
		    	// Both broadcasts are built before the permission check, and which one is sent
		    	// depends on the value lc had before this call.
		    	final String clm = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("chat-lock-broadcast").replaceAll("%s", n));
		    	final String cum = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("chat-unlock-broadcast").replaceAll("%s", n));
		    	if(s.hasPermission("chatmanagerplus.lockchat")) {
		    		// Each permitted call flips lc, so the same command locks and unlocks chat.
		    		// Each message is padded with a blank broadcast above and below it.
		    		if(!lc) {
		    			lc = true;
		    			Bukkit.broadcastMessage("");
		    			Bukkit.broadcastMessage(clm);
		    			Bukkit.broadcastMessage("");
		    		}
		    		else {
		    			lc = false;
		    			Bukkit.broadcastMessage("");
		    			Bukkit.broadcastMessage(cum);
		    			Bukkit.broadcastMessage("");			    				    		
		    		}}
		    	else {
		    		s.sendMessage(np);
		    	 }}
			// Every path except the usage and player-lookup failures above returns true, so Bukkit
			// adds no usage text for those paths.
			return true;
	 }}
