/* Stand-in for the Bukkit server API, not the real one: only what the Ding plugin calls. */
package org.bukkit;

public enum ChatColor {
	AQUA('b'), DARK_GRAY('8'), DARK_RED('4'), GRAY('7'), WHITE('f'), YELLOW('e');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
