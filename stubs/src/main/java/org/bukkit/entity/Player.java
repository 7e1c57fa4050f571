/* Stand-in for the Bukkit server API, not the real one: only what the Ding plugin calls. */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.command.CommandSender;

/** What the player's client receives is printed, one line each. */
public class Player extends CommandSender {
	private final int spot;

	public Player(String name, boolean op, int spot) {
		super(name, op);
		this.spot = spot;
	}

	public Location getLocation() {
		return new Location(spot, 64, 0);
	}

	public void sendBlockChange(Location location, Material material, byte data) {
		Bukkit.getServer().out.println(getName() + " sees " + material + " at " + location);
	}

	public void playNote(Location location, Instrument instrument, Note note) {
		Bukkit.getServer().out.println(getName() + " hears " + instrument + " " + note + " at " + location);
	}
}
