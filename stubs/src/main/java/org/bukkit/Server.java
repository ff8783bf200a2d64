// Stand-in for a Bukkit game server: it loads the plug-in that plugin.yml names, enables it, and takes
// the lines that the console and the players type, printing every message as [RECEIVER] TEXT.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private static final Pattern PLAYER_LINE = Pattern.compile("(\\S+): (.*)");
	private final Logger logger = Logger.getLogger("Minecraft");
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, Set<String>> permissions = new HashMap<>();
	private final CommandSender console = new Sender("CONSOLE");
	private final PluginDescriptionFile description;
	private final JavaPlugin plugin;

	/** Loads and enables the plug-in, whose data folder is named after it under pluginsFolder. */
	public Server(File pluginsFolder, PrintStream out) throws Exception {
		this.out = out;
		Bukkit.setServer(this);
		try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
			description = new PluginDescriptionFile(in);
		}
		plugin = Class.forName(description.getMain()).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
		plugin.init(description, this, new File(pluginsFolder, description.getName()));
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s: %5$s%n");
		Server server = new Server(new File("plugins"), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		do {
			line = in.readLine();
		} while (server.handle(line == null ? "stop" : line));
	}

	/**
	 * Acts on one typed line: join NAME, quit NAME, op NAME, perm NAME PERMISSION, NAME: TEXT (a chat
	 * message or /command typed by that player), stop, or else a command typed at the console. Returns
	 * false once the server has stopped.
	 */
	public boolean handle(String line) {
		String[] words = line.split(" ");
		Matcher playerLine = PLAYER_LINE.matcher(line);
		if (line.equals("stop")) {
			plugin.onDisable();
			return false;
		} else if (playerLine.matches()) {
			Player player = players.get(playerLine.group(1));
			if (player == null) {
				console.sendMessage(playerLine.group(1) + " is not online.");
			} else {
				player.chat(playerLine.group(2));
			}
		} else if (words.length == 2 && words[0].equals("join")) {
			Player player = new OnlinePlayer(words[1]);
			players.put(player.getName(), player);
			PlayerJoinEvent event = new PlayerJoinEvent(player, player.getName() + " joined the game");
			pluginManager.callEvent(event);
			if (event.getJoinMessage() != null) {
				broadcastMessage(event.getJoinMessage());
			}
		} else if (words.length == 2 && words[0].equals("quit") && players.containsKey(words[1])) {
			PlayerQuitEvent event = new PlayerQuitEvent(players.get(words[1]), words[1] + " left the game");
			pluginManager.callEvent(event);
			if (event.getQuitMessage() != null) {
				broadcastMessage(event.getQuitMessage());
			}
			players.remove(words[1]);
		} else if (words.length == 2 && words[0].equals("op")) {
			permissions.computeIfAbsent(words[1], name -> new HashSet<>()).add("*");
		} else if (words.length == 3 && words[0].equals("perm")) {
			permissions.computeIfAbsent(words[1], name -> new HashSet<>()).add(words[2]);
		} else {
			dispatch(console, line);
		}
		return true;
	}

	/** Runs a command line as the sender, through the plug-in's onCommand when plugin.yml names it. */
	private void dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		String label = words[0].toLowerCase();
		for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
			if (command.getKey().equals(label) || ((List<?>) command.getValue().getOrDefault("aliases", List.of())).contains(label)) {
				plugin.onCommand(sender, new Command(command.getKey()), label, Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** The online player whose name equals the text ignoring case, else one whose name starts with it. */
	public Player getPlayer(String name) {
		for (Player player : players.values()) {
			if (player.getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		for (Player player : players.values()) {
			if (player.getName().toLowerCase().startsWith(name.toLowerCase())) {
				return player;
			}
		}
		return null;
	}

	/** Sends the message to every online player and to the console. */
	public void broadcastMessage(String message) {
		for (Player player : players.values()) {
			player.sendMessage(message);
		}
		console.sendMessage(message);
	}

	/** The console, which has every permission. */
	private class Sender implements CommandSender {
		private final String name;

		Sender(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void sendMessage(String message) {
			out.println("[" + name + "] " + message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	}

	/** A player, who has the permissions that op and perm gave that name. */
	private class OnlinePlayer extends Sender implements Player {
		OnlinePlayer(String name) {
			super(name);
		}

		@Override
		public boolean hasPermission(String permission) {
			Set<String> granted = permissions.getOrDefault(getName(), Set.of());
			return granted.contains("*") || granted.contains(permission);
		}

		public void chat(String message) {
			if (message.startsWith("/")) {
				logger.info(getName() + " issued server command: " + message);
				dispatch(this, message.substring(1));
				return;
			}
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(this, message);
			pluginManager.callEvent(event);
			if (!event.isCancelled()) {
				broadcastMessage("<" + getName() + "> " + event.getMessage());
			}
		}
	}
}
