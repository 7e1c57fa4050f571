/* Stand-in for the Bukkit server API, not the real one: only what the Ding plugin calls. */
package org.bukkit.block;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;

public class Block {
	private final int x, y, z;

	public Block(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return Bukkit.getServer().world.getOrDefault(toString(), Material.DIRT);
	}

	/** A change of the world's block prints one line. */
	public void setType(Material type) {
		if (getType() != type) {
			Bukkit.getServer().world.put(toString(), type);
			Bukkit.getServer().out.println("block at " + this + " is now " + type);
		}
	}

	/** The stand-in's blocks carry no data value. */
	public byte getData() {
		return 0;
	}

	public BlockState getState() {
		return new BlockState(this, getType());
	}

	public Location getLocation() {
		return new Location(x, y, z);
	}

	@Override
	public String toString() {
		return x + "," + y + "," + z;
	}
}
