/*
 * Carries out the /ding subcommands: opting players in and out of sounds, and changing a
 * notification type's note, tone, octave, instrument or enabled flag. Opt-outs live in a separate
 * YAML file keyed by player name, with name.all or name.type set to true, and each opt-in or
 * opt-out is saved to disk right away. The setters check the type with checkType and the value
 * with checkEntry or a range test, then write to getConfig() in memory only, leaving saving to the
 * caller. setDisabledFileConfig and setDisabledFile must be called before any opt-in or opt-out
 * method.
 */
package us.zalrenix.btym;

import java.io.File;
import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class DingCommands extends JavaPlugin{
	/**
	 * Null until the subclass calls setDisabledFileConfig in onEnable or on reload.
	 */
	private FileConfiguration disabledFileConfig = null;
	private File disabledFile = new File(getDataFolder(), "do_not_send_to.yml");
	/**
	 * Allowed values for checkEntry, compared ignoring case; the instrument names match the
	 * Instrument enum constants the handlers look up after uppercasing.
	 */
	private String[] notes = {"A", "B", "C", "D", "E", "F", "G"};
	private String[] instruments = {"BASS_DRUM", "PIANO", "STICKS", "SNARE_DRUM", "BASS_GUITAR"};
	private String[] tones = {"natural", "flat", "sharp"};

	void setDisabledFileConfig(FileConfiguration fc) {
		disabledFileConfig = fc;
	}
	
	void setDisabledFile(File f) {
		disabledFile = f;
	}
	
	void dingDisable(Player player) {
		// The all flag silences every type in sendDing regardless of any per-type keys.
		disabledFileConfig.set(player.getName() + ".all", true);
		try {
			disabledFileConfig.save(disabledFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		player.sendMessage(ChatColor.YELLOW + "Ding messages will no longer be sent to you!");
	}
	
	void dingDisableType(Player player, String type) {
		if (!checkType(type)) {
			player.sendMessage(ChatColor.DARK_RED + "Invalid notification type. Possible types: " + ChatColor.DARK_GRAY + "chat-others, chat-self, player-login, player-logout");
			return;
		}
		disabledFileConfig.set(player.getName() + "." + type, true);
		try {
			disabledFileConfig.save(disabledFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		player.sendMessage(ChatColor.YELLOW + "Ding messages of type " + type + " will no longer be sent to you!");
	}
	
	void dingEnable(Player player) {
		try {
			// Setting the player's whole section to null drops the all flag and every per-type
			// flag together, so one enable undoes all earlier disables.
			disabledFileConfig.set(player.getName(), null);
			disabledFileConfig.save(disabledFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		player.sendMessage(ChatColor.YELLOW + "Ding messages will now be sent to you!");
	}
	
	void dingEnableType(Player player, String type) {
		if (!checkType(type)) {
			player.sendMessage(ChatColor.DARK_RED + "Invalid notification type. Possible types: " + ChatColor.DARK_GRAY + "chat-others, chat-self, player-login, player-logout");
			return;
		}
		try {
			// Only the per-type key is removed; a name.all flag set by dingDisable stays and still
			// silences this type.
			disabledFileConfig.set(player.getName() + "." + type, null);
			disabledFileConfig.save(disabledFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		player.sendMessage(ChatColor.YELLOW + "Ding messages of type " + type + " will now be sent to you!");
	}
	
	void setNote(String noteString, String dingtype, CommandSender cs) {
		if (!checkType(dingtype)) {
			cs.sendMessage(ChatColor.DARK_RED + "Invalid notification type. Possible types: " + ChatColor.DARK_GRAY + "chat-others, chat-self, player-login, player-logout");
			return;
		}
		if (!checkEntry("note", noteString)) {
			cs.sendMessage(ChatColor.DARK_RED + "Invalid input! Type " + ChatColor.DARK_GRAY + "/ding help" + ChatColor.DARK_RED + " for proper usage.");
			return;
		}
		// The value is stored as typed, such as "c"; getNote uppercases it when reading.
		this.getConfig().set(dingtype+".note", noteString);
		cs.sendMessage(ChatColor.YELLOW + "Note of " + dingtype + " set to " + noteString);
	}

	void setInstrument(String instString, String dingtype, CommandSender cs) {
		if (!checkType(dingtype)) {
			cs.sendMessage(ChatColor.DARK_RED + "Invalid notification type. Possible types: " + ChatColor.DARK_GRAY + "chat-others, chat-self, player-login, player-logout");
			return;
		}
		if (!checkEntry("instrument", instString)) {
			cs.sendMessage(ChatColor.DARK_RED + "Invalid input! Type " + ChatColor.DARK_GRAY + "/ding help" + ChatColor.DARK_RED + " for proper usage.");
			return;
		}
		this.getConfig().set(dingtype+".instrument", instString);
		cs.sendMessage(ChatColor.YELLOW + "Instrument of " + dingtype + " set to " + instString);
	}
	
	void setTone(String toneString, String dingtype, CommandSender cs) {
		if (!checkType(dingtype)) {
			cs.sendMessage(ChatColor.DARK_RED + "Invalid notification type. Possible types: " + ChatColor.DARK_GRAY + "chat-others, chat-self, player-login, player-logout");
			return;
		}
		if (!checkEntry("tone", toneString)) {
			cs.sendMessage(ChatColor.DARK_RED + "Invalid input! Type " + ChatColor.DARK_GRAY + "/ding help" + ChatColor.DARK_RED + " for proper usage.");
			return;
		}
		this.getConfig().set(dingtype+".tone", toneString);
		cs.sendMessage(ChatColor.YELLOW + "Tone of " + dingtype + " set to " + toneString);
	}
	
	void setOctave(int octaveInt, String dingtype, CommandSender cs) {
		if (!checkType(dingtype)) {
			cs.sendMessage(ChatColor.DARK_RED + "Invalid notification type. Possible types: " + ChatColor.DARK_GRAY + "chat-others, chat-self, player-login, player-logout");
			return;
		}
		// Only octaves 0, 1 and 2 are accepted; 3 is rejected with the usage hint and the config
		// is left unchanged.
		if (octaveInt > 2 || octaveInt < 0) {
			cs.sendMessage(ChatColor.DARK_RED + "Invalid input! Type " + ChatColor.DARK_GRAY + "/ding help" + ChatColor.DARK_RED + " for proper usage.");
			return;
		} else {
			this.getConfig().set(dingtype+".octave", octaveInt);
			cs.sendMessage(ChatColor.YELLOW + "Octave of " + dingtype + " set to " + octaveInt);
		}
	}
	
	void setEnabled(boolean bool, String dingtype, CommandSender cs) {
		if (!checkType(dingtype)) {
			cs.sendMessage(ChatColor.DARK_RED + "Invalid notification type. Possible types: " + ChatColor.DARK_GRAY + "chat-others, chat-self, player-login, player-logout");
			return;
		} else {
			// Writes a real boolean, which the handlers read with getBoolean.
			this.getConfig().set(dingtype+".enabled", bool);
			cs.sendMessage(ChatColor.YELLOW + dingtype + " enabled: " + bool);
		}
	}

	
	/**
	 * Unknown entry types return false, so only note, instrument and tone can pass.
	 */
	private boolean checkEntry(String entryType, String entry) {
		if (entryType.equals("note")) {
			for (String s: notes) {
				if (s.equalsIgnoreCase(entry)) {
					return true;
				}
			}
			return false;
		} else if (entryType.equals("instrument")) {
			for (String s: instruments) {
				if (s.equalsIgnoreCase(entry)) {
					return true;
				}
			}
			return false;
		} else if (entryType.equals("tone")) {
			for (String s: tones) {
				if (s.equalsIgnoreCase(entry)) {
					return true;
				}
			}
			return false;
		} else 
			return false;
	}
	
	/**
	 * Accepts the four notification types that match the config sections, ignoring case.
	 */
	private boolean checkType(String type) {
		if (type.equalsIgnoreCase("chat-others")) {
			return true;
		} else if (type.equalsIgnoreCase("chat-self")) {
			return true;
		} else if (type.equalsIgnoreCase("player-login")) {
			return true;
		} else if (type.equalsIgnoreCase("player-logout")) {
			return true;
		} else {
			return false;
		}
	}
}
