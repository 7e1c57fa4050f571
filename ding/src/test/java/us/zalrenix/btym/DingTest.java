/*
 * Drives the plugin through the console server and checks what it prints and the files it writes.
 * Each test gets a fresh temporary folder and a new server that reads plugin.yml and enables the
 * plugin. It also gets a buffer that collects every printed line. The run helper feeds input
 * lines, one per tick, and returns only what those lines printed, so assertions match the lines
 * that Player, CommandSender and Block print. Files under the data folder are compared as parsed
 * YAML, so key order and layout do not matter.
 */
package us.zalrenix.btym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

/** Runs the plugin in the stand-in server, loaded from plugin.yml as the server loads it. */
public class DingTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Autoflush is on, so each println, including one from an async task's thread, is in the
	 * buffer before run reads it.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void start() throws Exception {
		server = new Server(folder.getRoot(), new PrintStream(printed, true, StandardCharsets.UTF_8));
		// The test class loader supplies plugin.yml and the bundled config.yml, and onEnable runs
		// here, so every test starts with the plugin's files already written.
		server.load(getClass().getClassLoader());
	}

	private String run(String... lines) {
		// Without the reset, output from earlier calls would leak into this call's result.
		printed.reset();
		for (String line : lines) {
			server.run(line);
		}
		// A delay-1 task scheduled while a line is handled is due at tick+1, and Server.run
		// increments tick right after the line. Its output therefore lands in the same string.
		return printed.toString(StandardCharsets.UTF_8);
	}

	private File file(String name) {
		// Server.load builds the data folder from plugin.yml's name, so this path holds only while
		// that name is Ding.
		return new File(folder.getRoot(), "plugins/Ding/" + name);
	}

	private Object yaml(String name) throws IOException {
		try (InputStream in = new FileInputStream(file(name))) {
			return new Yaml().load(in);
		}
	}

	@Test
	public void enableWritesConfigWithDefaultsAndOptOutFile() throws Exception {
		Object defaults = new Yaml().load(getClass().getClassLoader().getResourceAsStream("config.yml"));
		assertEquals(defaults, yaml("config.yml"));
		assertTrue(file("do_not_send_to.yml").isFile());
	}

	@Test
	public void loginDingsThePlayersAlreadyOnline() {
		// Each join adds 16 to the player's x: Alice stands at 16,64,0 and Bob at 32,64,0, so 61
		// is three blocks under the feet.
		run("join Alice");
		String out = run("join Bob");
		assertTrue(out, out.contains("Alice sees NOTE_BLOCK at 16,61,0\n"));
		assertTrue(out, out.contains("Alice hears PIANO C1 at 16,61,0\n"));
		// Server.run fires the login event before adding the joiner to the online list, so the
		// joining player is not dinged.
		assertFalse(out, out.contains("Bob"));
	}

	@Test
	public void logoutDingsEveryoneStillOnline() {
		String out = run("join Alice", "join Bob", "quit Bob");
		// Bob still hears his own quit because the server removes him only after the quit event is
		// handled.
		assertTrue(out, out.endsWith("Alice hears PIANO G0 at 16,61,0\nBob hears PIANO G0 at 32,61,0\n"));
	}

	@Test
	public void chatDingsTheChatterWithSelfAndOthersWithOthers() {
		run("join Alice", "join Bob");
		String out = run("chat Alice hello");
		// No "block at" line appears, which Block.setType would print, so the note block is shown
		// to each player without changing the world.
		assertEquals("Alice sees NOTE_BLOCK at 16,61,0\nBob sees NOTE_BLOCK at 32,61,0\n"
				+ "Alice hears STICKS A1 at 16,61,0\nBob hears BASS_GUITAR E1 at 32,61,0\n", out);
		assertEquals(Material.DIRT, new Location(16, 61, 0).getBlock().getType());
	}

	@Test
	public void typeNotEnabledIsSilent() throws Exception {
		Files.writeString(file("config.yml").toPath(), "chat-self:\n  enabled: false\n");
		// A second start builds a new server in the same folder, so the hand-written config.yml is
		// loaded by onEnable, and the defaults fill in only the keys it lacks.
		start();
		run("join Alice", "join Bob");
		String out = run("chat Alice hello");
		assertFalse(out, out.contains("Alice"));
		assertTrue(out, out.contains("Bob hears BASS_GUITAR E1"));
	}

	@Test
	public void disableSilencesATypeOrEveryDingAndIsKept() throws Exception {
		run("join Alice", "join Bob", "cmd Alice ding disable Chat-Others");
		assertFalse(run("chat Bob hi").contains("Alice"));
		assertTrue(run("chat Alice hi").contains("Alice hears"));
		run("cmd Alice ding disable");
		assertFalse(run("chat Alice hi").contains("Alice"));
		// The type was given as Chat-Others but is stored lower-case; Map equality ignores key
		// order.
		assertEquals(Map.of("Alice", Map.of("chat-others", true, "all", true)), yaml("do_not_send_to.yml"));
	}

	@Test
	public void enableClearsATypeOrThePlayersSection() throws Exception {
		run("join Alice", "join Bob", "cmd Alice ding disable chat-others", "cmd Alice ding disable");
		run("cmd Alice ding enable chat-others");
		assertFalse(run("chat Bob hi").contains("Alice"));
		assertEquals(Map.of("Alice", Map.of("all", true)), yaml("do_not_send_to.yml"));
		run("cmd Alice ding enable");
		assertTrue(run("chat Bob hi").contains("Alice hears"));
		// An empty mapping means Alice's whole section was removed, not left empty.
		assertEquals(Map.of(), yaml("do_not_send_to.yml"));
	}

	@Test
	public void settersChangeConfigAndTheNextDing() throws Exception {
		run("join Alice", "join Bob op", "cmd Bob ding note Chat-Others f", "cmd Bob ding tone chat-others sharp",
				"cmd Bob ding octave chat-others 2", "cmd Bob ding instrument chat-others bass_drum");
		// Note.sharp(2, F) gives F#2; after tone flat, Note.flat(2, F) steps back to E, which has
		// no sharp, so it gives E2.
		assertTrue(run("chat Bob hi").contains("Alice hears BASS_DRUM F#2 at 16,61,0"));
		run("cmd Bob ding tone chat-others flat");
		assertTrue(run("chat Bob hi").contains("Alice hears BASS_DRUM E2 at 16,61,0"));
		run("cmd Bob ding setenabled chat-others false");
		assertFalse(run("chat Bob hi").contains("Alice"));
		assertEquals(Map.of("enabled", false, "note", "f", "tone", "flat", "instrument", "bass_drum", "octave", 2),
				((Map<?, ?>) yaml("config.yml")).get("chat-others"));
	}

	@Test
	public void reloadReadsHandEditsOfBothFiles() throws Exception {
		Path config = file("config.yml").toPath();
		run("join Alice", "join Bob op");
		// String.replace changes every "note: A" in the saved text; the chat-self default is A,
		// which is why STICKS A1 became D1.
		Files.writeString(config, Files.readString(config).replace("note: A", "note: D"));
		Files.writeString(file("do_not_send_to.yml").toPath(), "Alice:\n  all: true\n");
		String out = run("cmd Bob ding reload", "chat Bob hi");
		assertTrue(out, out.contains("Bob hears STICKS D1"));
		assertFalse(out, out.contains("Alice"));
		assertTrue(Files.readString(config).contains("note: D"));
	}

	@Test
	public void helpListsTheSubcommands() {
		String out = run("join Alice", "cmd Alice ding help");
		// The count covers every line printed by both input lines.
		assertEquals(16, out.split("\n").length);
		assertTrue(out, out.contains("Ding command list:"));
	}

	@Test
	public void wrongTypeOrValueGetsItsMessageAndChangesNothing() throws Exception {
		run("join Alice", "join Bob op");
		String config = Files.readString(file("config.yml").toPath());
		assertTrue(run("cmd Bob ding note chatx A").contains("Invalid notification type"));
		assertTrue(run("cmd Alice ding disable chatx").contains("Invalid notification type"));
		for (String args : List.of("note chat-self H", "instrument chat-self harp", "tone chat-self x", "octave chat-self 3")) {
			assertTrue(args, run("cmd Bob ding " + args).contains("Invalid input! Type"));
		}
		assertTrue(run("cmd Bob ding octave chat-self x").contains("Invalid input! Possible octaves"));
		// The file must be unchanged byte for byte after all the refused setters.
		assertEquals(config, Files.readString(file("config.yml").toPath()));
	}

	@Test
	public void refusedSendersGetTheirMessage() {
		run("join Alice");
		for (String args : List.of("enable", "disable")) {
			// The prefix is ChatColor.DARK_RED as its toString renders it.
			assertTrue(run("cmd console ding " + args).contains("console gets message: \u00a74This command may only be run by a player."));
		}
		// The empty string sends the bare command with no arguments, because the trimmed line
		// splits into three words.
		for (String args : List.of("note chat-self A", "reload", "setenabled chat-self false", "foo", "note A", "")) {
			assertTrue(args, run("cmd Alice ding " + args).contains("Alice gets message: \u00a74You don't have permission"));
		}
	}
}
