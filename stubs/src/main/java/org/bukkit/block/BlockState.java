/* Stand-in for the Bukkit server API, not the real one: only what the Ding plugin calls. */
package org.bukkit.block;

import org.bukkit.Bukkit;
import org.bukkit.Material;

/** A snapshot of a block's type; update puts it back into the world, on the server's thread only. */
public class BlockState {
	private final Block block;
	private final Material type;

	public BlockState(Block block, Material type) {
		this.block = block;
		this.type = type;
	}

	public void update(boolean force) {
		if (Thread.currentThread() != Bukkit.getServer().thread) {
			throw new IllegalStateException("block update off the server's thread");
		}
		block.setType(type);
	}
}
