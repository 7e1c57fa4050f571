/* Stand-in for the Bukkit server API, not the real one: only what the Ding plugin calls. */
package org.bukkit;

public class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}
}
