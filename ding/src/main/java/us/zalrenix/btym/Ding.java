/*
 * Plays a short note-block sound to players when someone logs in, logs out or chats, and handles
 * the /ding command that tunes those sounds and lets players opt out. Each event handler checks
 * the type's enabled flag in the main config c, builds a Note and Instrument from that type's
 * section via getNote, and passes them to sendDing for each online player. sendDing checks the
 * per-player opt-out file, shows a client-only note block under the player, plays the note a tick
 * later and then restores the real block. onEnable must run before any handler, since it loads c
 * and the opt-out file and hands the same objects to DingCommands through its setters.
 */
package us.zalrenix.btym;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.Note.Tone;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Ding extends DingCommands implements Listener {
	/**
	 * Holds the type sections (enabled, note, tone, octave, instrument) read by the handlers;
	 * onEnable and reload point it at the plugin's own config object, so the DingCommands setters
	 * that write to getConfig() change what the handlers read.
	 */
	private FileConfiguration c = new YamlConfiguration();
	/**
	 * Per-player opt-out flags. This private field is separate from the DingCommands field of the
	 * same name, so each reassignment here is followed by setDisabledFileConfig to keep both
	 * pointing at one object.
	 */
	private FileConfiguration disabledFileConfig = new YamlConfiguration();
	private File disabledFile = new File(getDataFolder(), "do_not_send_to.yml");
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onLogin(PlayerLoginEvent e) {
		// A missing enabled key counts as false, so a type plays only when its section explicitly
		// enables it.
		if (!(c.getBoolean("player-login.enabled", false))) {
			
			return;
		}
		Note note = getNote("player-login");
		// The stored instrument name is uppercased to match the Instrument enum, so "piano" in the
		// config resolves to PIANO.
		Instrument inst = Instrument.valueOf(c.getString("player-login.instrument").toUpperCase());
		for (Player p: Bukkit.getServer().getOnlinePlayers()) {
			sendDing(note, inst, p, "player-login");
		}
	}
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onLogout(PlayerQuitEvent e) {
		if (!(c.getBoolean("player-logout.enabled", false))) {
			return;
		}
		Note note = getNote("player-logout");
		Instrument inst = Instrument.valueOf(c.getString("player-logout.instrument").toUpperCase());
		for (Player p: Bukkit.getServer().getOnlinePlayers()) {
			sendDing(note, inst, p, "player-logout");
		}
	}
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onChat(PlayerChatEvent e) {
		// Each online player gets at most one sound per message: the speaker is matched against
		// chat-self and everyone else against chat-others, each with its own enabled flag.
		for (final Player p: Bukkit.getServer().getOnlinePlayers()) {
			if (!(p.equals(e.getPlayer())) && c.getBoolean("chat-others.enabled", false)) {
				Note note = getNote("chat-others");
				Instrument inst = Instrument.valueOf(c.getString("chat-others.instrument").toUpperCase());
				sendDing(note, inst, p, "chat-others");				
			} else if (p.equals(e.getPlayer()) && c.getBoolean("chat-self.enabled", false)) {
				Note note = getNote("chat-self");
				Instrument inst = Instrument.valueOf(c.getString("chat-self.instrument").toUpperCase());
				sendDing(note, inst, p, "chat-self");
			}
		}
	}
	
	/**
	 * The type's tone makes the note natural, flat or sharp.
	 */
	public Note getNote(String type) {
		// With octave 1, note "c" and tone "sharp" in the section, this returns Note.sharp(1, C);
		// any tone text other than flat or sharp gives a natural note.
		int octave = c.getInt(type + ".octave");
		Tone tone = Tone.valueOf(c.getString(type + ".note").toUpperCase());
		if (c.getString(type + ".tone").equalsIgnoreCase("flat")) {
			return Note.flat(octave, tone);
		} else if (c.getString(type + ".tone").equalsIgnoreCase("sharp")) {
			return Note.sharp(octave, tone);
		}
		return Note.natural(octave, tone);
	}
	
	public void sendDing(final Note note, final Instrument inst, final Player p, String type) {
		// A player is skipped if they opted out of this type or of all types; dingDisableType and
		// dingDisable write these keys as name.type and name.all.
		if (disabledFileConfig.getBoolean(p.getName() + "." + type, false)) {
			return;
		}
		if (disabledFileConfig.getBoolean(p.getName() + ".all", false)) {
			return;
		}
		// The block three below the player's location is disguised, so the sound comes from just
		// under them; standing at y=64 uses the block at y=61.
		Block block = p.getLocation().subtract(0, 3, 0).getBlock();
		// The real state is captured before the fake change so it can be written back afterwards.
		final BlockState bs = block.getState();
		final Location loc = block.getLocation();
		// sendBlockChange affects only this player's client, giving the note a note block to sound
		// from without changing the world; the block's existing data value is reused.
		p.sendBlockChange(loc, Material.NOTE_BLOCK, block.getData());
		// The note is played one tick (1L) later, after the fake block has been sent to the
		// client.
		this.getServer().getScheduler().scheduleAsyncDelayedTask(this, new Runnable() {
            @Override
			public void run() {
            	p.playNote(loc, inst, note);
            }
        }, 1L);
		// Also one tick later, update(true) reapplies the captured state so the client sees the
		// real block again.
		this.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
            @Override
			public void run() {
            	
            	bs.update(true);
            }
        }, 1L);
		this.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
            @Override
			public void run() {
            	bs.update(true);
            }
        }, 1L);
	}

	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
		// Returning true here means Bukkit prints no usage message for commands whose name does
		// not start with ding.
		if (!command.getName().toLowerCase().startsWith("ding")) {
			return true;
		}
		String com = "";
		// With no arguments args[0] throws, the exception is swallowed and com stays empty, so
		// control falls through to the final message.
		try {
		com = args[0].toLowerCase();
		} catch (Exception e){}
		if (com.equals("reload")) {
			if (sender.hasPermission("ding.reload")) {
				// reloadConfig rereads the config from disk; c is then repointed at the fresh
				// object and saveConfig writes it back.
				this.reloadConfig();
				c = this.getConfig();
				this.saveConfig();
				// The opt-out file is recreated if it was deleted since startup, then reloaded and
				// pushed into DingCommands so both classes share it.
				disabledFile = new File(getDataFolder(), "do_not_send_to.yml");
				try {
					disabledFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				disabledFileConfig = YamlConfiguration.loadConfiguration(disabledFile);
				setDisabledFile(disabledFile);
				setDisabledFileConfig(disabledFileConfig);
				sender.sendMessage(ChatColor.YELLOW + "Config reloaded!");
				return true;
			}
		} else if (com.equals("enable")) {
			if (sender.hasPermission("ding.enable")) {
				if (!(sender instanceof Player)) {
					sender.sendMessage(ChatColor.DARK_RED + "This command may only be run by a player.");
					return true;
				}
				final Player p = (Player)sender;
				// With a type argument only that type is toggled, otherwise all types: "/ding
				// disable chat-self" versus "/ding disable".
				if (args.length == 2) {
					dingEnableType(p, args[1].toLowerCase());
				} else {
					dingEnable(p);
				}
				return true;
			}
		} else if (com.equals("disable")) {
			if (sender.hasPermission("ding.disable")) {
				if (!(sender instanceof Player)) {
					sender.sendMessage(ChatColor.DARK_RED + "This command may only be run by a player.");
					return true;
				}
				final Player p = (Player)sender;
				if (args.length == 2) {
					dingDisableType(p, args[1].toLowerCase());
				} else {
					dingDisable(p);
				}
				return true;
			}
		} else if (com.equals("note") && (args.length == 3)) {
			// args[1] is the type (lowercased) and args[2] the value; the setter writes into
			// getConfig(), the same object as c, so the change applies at once and saveConfig
			// persists it.
			if (sender.hasPermission("ding.set")) {
				setNote(args[2], args[1].toLowerCase(), sender);
				this.saveConfig();
				return true;
			}
		} else if (com.equals("tone") && (args.length == 3)) {
			if (sender.hasPermission("ding.set")) {
				setTone(args[2], args[1].toLowerCase(), sender);
				this.saveConfig();
				return true;
			}
		} else if (com.equals("instrument") && (args.length == 3)) {
			if (sender.hasPermission("ding.set")) {
				setInstrument(args[2], args[1].toLowerCase(), sender);
				this.saveConfig();
				return true;
			}
		} else if (com.equals("octave") && (args.length == 3)) {
			if (sender.hasPermission("ding.set")) {
				// Integer.valueOf throws NumberFormatException on input like "two", caught here;
				// the config is saved whether or not it changed.
				try {
					setOctave(Integer.valueOf(args[2]), args[1].toLowerCase(), sender);
				} catch (Exception e) {
					sender.sendMessage(ChatColor.DARK_RED + "Invalid input! Possible octaves: " + ChatColor.DARK_GRAY + "0, 1, 2");
				}
				this.saveConfig();
				return true;
			}
		} else if (com.equals("setenabled") && (args.length == 3)) {
			if (sender.hasPermission("ding.set.enabled")) {
				try {
					// Boolean.valueOf never throws: any text other than "true", ignoring case,
					// becomes false, so "yes" disables the type.
					setEnabled(Boolean.valueOf(args[2]), args[1].toLowerCase(), sender);
				} catch (Exception e) {
					sender.sendMessage(ChatColor.DARK_RED + "Invalid input! Must be " + ChatColor.DARK_GRAY + "true/false");
				}
				this.saveConfig();
				return true;
			}
		} else if (com.equals("help")) {
			helpMsg(sender);
			return true;
		}
		// Reached by any case that does not return above, including an unknown subcommand, no
		// argument, or a wrong argument count for note, tone, instrument, octave or setenabled.
		sender.sendMessage(ChatColor.DARK_RED + "You don't have permission to do that.");
		return true;
	}
	
	/**
	 * The data folder must exist before createNewFile. Defaults are copied and saved before c is
	 * read. Events are registered last so no handler runs before c and disabledFileConfig are set.
	 */
	public void onEnable() {
		disabledFile = new File(getDataFolder(), "do_not_send_to.yml");
		try {
			getDataFolder().mkdirs();
			disabledFile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
		c = this.getConfig();
		// loadConfiguration reads the opt-out file just ensured to exist; the resulting object is
		// shared with DingCommands on the next line.
		disabledFileConfig = YamlConfiguration.loadConfiguration(disabledFile);
		setDisabledFile(disabledFile);
		setDisabledFileConfig(disabledFileConfig);
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
	}
	
	/**
	 * Each line goes out as a separate chat message, with every colour looked up through g.
	 */
	public void helpMsg(CommandSender cs) {
		cs.sendMessage(g("dark_gray") + "---" + "------------------------------------");
		cs.sendMessage(g("aqua")+"Ding command list:");
		cs.sendMessage(g("dark_gray") + "---------------------------------------");
		cs.sendMessage(g("yellow")+"reload "+g("white")+"- reloa"+"ds the configuration files");
		cs.sendMessage(g("yellow")+"disable "+g("white")+"- stop receiving notification"+"s from Ding");
		cs.sendMessage(g("yellow")+"enable "+g("white")+"- start receiving notifications again");
		cs.sendMessage(g("yellow")+"note "+g("aqua")+"type"+g("white")+" "+g("aqua")+"note"+g("white")+" "+g("white")+"- sets the note of "+g("aqua")+"type"+g("white")+" to "+g("aqua")+"note"+g("white"));
		cs.sendMessage(g("yellow")+"tone "+g("aqua")+"type"+g("white")+" "+g("aqua")+"tone"+g("white")+" "+g("white")+"".toString()+"- sets the tone of "+g("aqua")+"type"+g("white")+" to "+g("aqua")+"tone"+g("white"));
		cs.sendMessage(g("yellow")+"instrument "+g("aqua")+"t"+"ype"+g("white")+" "+g("aqua")+"inst"+g("white")+g("white")+" - sets the instrument of "+g("aqua")+"".toString().trim().toUpperCase().toString()+"type"+g("white")+" to "+g("aqua")+"inst"+g("white"));
		cs.sendMessage(g("yellow")+"octave "+g("aqua")+"type"+g("white")+" "+g("aqua")+"oct"+g("white")+" "+g("white")+"- sets the octave of ".toString()+g("aqua")+"type"+g("white")+" to "+g("aqua")+"oct"+g("white"));
		cs.sendMessage(g("yellow")+"setenabled "+g("aqua")+"type"+g("white")+" "+g("aqua")+"true/false"+g("white")+" "+g("white")+"- enables/"+g("gray")+g("white")+"disables"+" "+g("aqua")+"type"); 
		cs.sendMessage(g("gray")+"notes: "+g("white")+"A"+g("gray")+", "+g("white")+"B"+g("gray")+", "+g("white")+"C"+g("gray")+", "+g("white")+"D"+g("gray")+", "+g("white")+"E"+g("gray")+", "+g("white")+"F"+"".toString()+g("gray")+", "+g("white")+"G");
		cs.sendMessage(g("gray")+"tones: "+g("white")+"n"+"atural"+g("gray")+", "+g("white")+"flat"+g("gray")+", "+g("white")+"sharp");
		cs.sendMessage(g("gray")+"instr"+"uments: "+g("white")+"piano"+g("gray")+", "+g("white")+"sticks"+g("gray")+", "+g("white")+"bass_"+g("white")+"guitar"+g("gray")+", "+g("white")+"bass_"+g("white")+"drum"+g("gray")+", "+g("white")+"snare"+"_"+"drum");
		cs.sendMessage(g("gray")+"oc"+"taves: "+g("white")+"0"+g("gray")+", "+g("white")+"1"+g("gray")+", "+g("white")+"2");
		cs.sendMessage(g("dark_gray") + "---" + "------------------------------------");
	}
	
	/**
	 * Maps a colour name to its ChatColor by uppercasing it, so "dark_gray" gives DARK_GRAY; an
	 * unknown name makes valueOf throw IllegalArgumentException.
	 */
	public ChatColor g(String x) {
		return ChatColor.valueOf(x.toUpperCase());
	}
}
