/* Stand-in for the Bukkit server API, not the real one: only what the Ding plugin calls. */
package org.bukkit;

/** DIRT is the stand-in world's ground: every block that was never set. */
public enum Material {
	DIRT, NOTE_BLOCK
}
