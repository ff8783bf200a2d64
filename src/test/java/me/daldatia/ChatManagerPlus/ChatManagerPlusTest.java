/*
 * Runs the plug-in end to end. Each test gets a fresh temporary plugins folder and a new Server
 * that loads and enables the plug-in. Each test then types console and player lines and checks the
 * printed transcript. Every message is printed as [RECEIVER] TEXT into one shared buffer, so
 * assertions match the receiver and the text together. Config edits are made on disk and apply
 * only after a typed cm reload.
 */
package me.daldatia.ChatManagerPlus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the plug-in through the server stand-in and types what a user would. */
class ChatManagerPlusTest {
	@TempDir
	File plugins;
	/**
	 * Written and read as UTF-8 on both sides so the § colour character survives.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void start() throws Exception {
		// mp is reached through the class, so it is static; it is emptied before each new server
		// so state cannot pass from one test to the next.
		ChatManagerPlus.mp.clear();
		server = new Server(plugins, new PrintStream(out, true, StandardCharsets.UTF_8));
	}

	/** Types the lines and returns what they printed. */
	private String type(String... lines) {
		// Reset first so the result holds only the output of these lines.
		out.reset();
		for (String line : lines) {
			server.handle(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	/** Changes an option in the data folder's config.yml; it takes effect on the next reload. */
	private void edit(String option, String value) throws IOException {
		Path config = plugins.toPath().resolve("ChatManagerPlus/config.yml");
		// (?m) lets ^ and $ match at line boundaries, so only the first whole line starting with
		// the option is replaced; "rmte: old" becomes "rmte: true".
		Files.writeString(config, Files.readString(config).replaceFirst("(?m)^" + option + ":.*$", option + ": " + value));
	}

	private static int count(String transcript, String part) {
		// Limit -1 keeps trailing empty pieces, so n matches give n + 1 pieces: "a§xb§x" split on
		// "§x" yields a, b and "", count 2. Pattern.quote keeps [ ] in parts literal.
		return transcript.split(Pattern.quote(part), -1).length - 1;
	}

	private static void assertShows(String transcript, String... parts) {
		for (String part : parts) {
			assertTrue(transcript.contains(part), part + " missing from:\n" + transcript);
		}
	}

	@Test
	void firstStartWritesDefaultConfigAndRegistersListeners() {
		assertTrue(new File(plugins, "ChatManagerPlus/config.yml").isFile());
		// The join message is broadcast, so the console sees it too.
		assertShows(type("join Alice"), "[CONSOLE] §eAlice joined the game");
	}

	@Test
	void infoShowsVersionAndHelpShowsPermittedLines() {
		assertShows(type("cm"), "[CONSOLE] §6§lChatManagerPlus §bv1.0");
		// Bob holds only the mute permission, so help lists /mute but not /lockchat.
		String help = type("join Bob", "perm Bob chatmanagerplus.mute", "Bob: /cmp help");
		assertShows(help, "[Bob] §b - §c/cmp help", "[Bob] §b - §c/mute <player>");
		assertFalse(help.contains("/lockchat"));
	}

	@Test
	void reloadReadsTheChangedConfig() throws IOException {
		type("join Alice");
		edit("player-join-message", "'%s is here'");
		// The edited file is not read yet, so the old message stays until cm reload.
		assertShows(type("join Bob"), "[CONSOLE] §eBob joined the game");
		assertShows(type("cm reload", "join Carl"), "[CONSOLE] §aConfig Reloaded!", "[CONSOLE] Carl is here");
	}

	@Test
	void configSetSavesAndGetLeavesBooleansWorking() throws IOException {
		// Arguments are split on runs of spaces, so the double space is stored as one, as the file
		// check below confirms; %s becomes the muted player's name.
		type("cm config set mute-message &cQuiet,  %s please", "join Bob", "mute Bob");
		assertShows(type("Bob: hi"), "[Bob] §cQuiet, Bob please");
		assertTrue(Files.readString(plugins.toPath().resolve("ChatManagerPlus/config.yml")).contains("&cQuiet, %s please"));
		edit("use-chat-permission", "true");
		// After the reload, YAML reads true as a boolean, which getBoolean requires.
		assertShows(type("cm reload", "cm config get use-chat-permission"), "§buse-chat-permission§a is §btrue§a!");
		// Bob lacks chatmanagerplus.chat, so with the option on his chat is refused.
		assertShows(type("mute Bob", "Bob: hi"), "[Bob] §cYou do not have permission to chat, Bob!");
	}

	@Test
	void broadcastUsesTheFormatAndAbroadcastSendsTheTextAlone() {
		// The double space collapses as above; the trailing \n checks that nothing follows the
		// sender tag.
		assertShows(type("join Alice", "bc &ohi  all"), "[Alice] §6[§cBroadcast§6] §a§ohi all §7(CONSOLE)\n");
		assertShows(type("abroadcast &ohey"), "[Alice] §ohey\n");
	}

	@Test
	void muteTogglesAndRespectsTheExemption() throws IOException {
		// "bo" finds Bob by name prefix, since no name equals it ignoring case.
		String muted = type("join Bob", "mute bo", "Bob: hi");
		assertShows(muted, "[CONSOLE] §cMuted §aBob", "[Bob] §cYou are muted, Bob!");
		assertFalse(muted.contains("<Bob> hi"));
		// The exemption still allows unmuting; the next line shows that muting him again is
		// refused.
		assertShows(type("perm Bob chatmanagerplus.mute.exempt", "mute Bob", "Bob: hi"), "[Bob] §cYou have been Unmuted!", "<Bob> hi");
		assertShows(type("mute Bob"), "You cannot mute Bob.");
		edit("rmte", "true");
		// op grants every permission, yet with rmte set /mute gets the unknown-command reply.
		assertShows(type("cm reload", "op Bob", "Bob: /mute Carl"), "[Bob] Unknown command.");
	}

	@Test
	void clearchatClearsOwnOthersAndAll() {
		type("join Alice", "join Bob", "perm Alice chatmanagerplus.clearchat");
		String own = type("Alice: /cc");
		// The 100 lines include the confirmation; the issued-command log goes through
		// java.util.logging, not out, so it adds no line.
		assertEquals(100, own.lines().count());
		assertShows(own, "[Alice] §cYou have cleared your chat!");
		// Lower-case bob still finds Bob, as names match ignoring case.
		assertShows(type("clearchat bob"), "[Bob] §cYour chat has been cleared by §aCONSOLE§c!", "[CONSOLE] §cYou have cleared §aBob§c's chat!");
		assertShows(type("cc all"), "[Alice] §aThe chat has been cleared by §6CONSOLE§a!", "[CONSOLE] §cYou have cleared everyone's chat!");
	}

	@Test
	void lockchatLocksExceptForExemptPlayersAndUnlocks() {
		type("join Alice", "join Bob", "perm Bob chatmanagerplus.lockchat.exempt");
		String locked = type("lockchat", "Alice: hi", "Bob: ho");
		// Bob's exemption lets his message through, and it is broadcast to Alice.
		assertShows(locked, "[Alice] §cThe chat has been locked by §6CONSOLE§c!", "[Alice] §cThe chat is locked!", "[Alice] <Bob> ho");
		assertFalse(locked.contains("<Alice> hi"));
		assertShows(type("lc", "Alice: hi"), "[Bob] §aThe chat has been unlocked by §6CONSOLE§a!", "[Bob] <Alice> hi");
	}

	@Test
	void chatNeedsThePermissionWhenSetAndChatcolorTranslatesCodes() throws IOException {
		edit("use-chat-permission", "true");
		type("cm reload", "join Alice", "join Bob", "perm Bob chatmanagerplus.chat", "perm Bob chatmanagerplus.chatcolor");
		String chat = type("Alice: hi", "Bob: &ahey");
		// Only Bob has chatcolor, so his &a is shown as §a.
		assertShows(chat, "[Alice] §cYou do not have permission to chat, Alice!", "[Alice] <Bob> §ahey");
		assertFalse(chat.contains("<Alice> hi"));
	}

	@Test
	void joinAndQuitMessagesComeFromTheConfigAndNoneSilencesThem() throws IOException {
		assertShows(type("join Alice", "quit Alice"), "[CONSOLE] §eAlice left the game");
		edit("player-join-message", "none");
		edit("player-quit-message", "NONE");
		// Both none and NONE silence the message, so no line mentions Bob.
		assertFalse(type("cm reload", "join Bob", "quit Bob").contains("Bob"));
	}

	@Test
	void errorReplies() {
		String denied = type("join Alice", "Alice: /cm reload", "Alice: /cm c get rmte", "Alice: /cm c set rmte true", "Alice: /bc hi",
				"Alice: /abc hi", "Alice: /mute Alice", "Alice: /cc", "Alice: /cc Alice", "Alice: /cc all", "Alice: /lc");
		// Each of the ten slash commands is denied once; the join line adds no denial.
		assertEquals(10, count(denied, "[Alice] §cYou do not have access to that command!"));
		assertEquals(2, count(type("mute Zed", "cc Zed"), "[CONSOLE] §4[§6ChatManagerPlus§4] §a§cThat player is not online. §7(Zed)"));
		String usage = type("cm config get", "cm config set rmte", "bc", "abc", "mute", "cm what", "cm config what x");
		assertShows(usage, "Usage: /cm config <get|set> <config-option> <value>", "Usage: /cm config set <config-option> <value>",
				"[CONSOLE] Usage: /mute <player>");
		// bc and abc without text give this reply; cm what and cm config what x give the
		// unknown-argument reply.
		assertEquals(2, count(usage, "§cYou need a message to preform that command!"));
		assertEquals(2, count(usage, "§cUnknown Argument. §7(what)"));
	}
}
