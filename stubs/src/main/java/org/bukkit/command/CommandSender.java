/* Stand-in for the Bukkit server API, not the real one: only what the Ding plugin calls. */
package org.bukkit.command;

import java.util.Map;

import org.bukkit.Bukkit;

/** The console, or a player; an op has every permission, others those whose default is true. */
public class CommandSender {
	private final String name;
	private final boolean op;

	public CommandSender(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		Bukkit.getServer().out.println(name + " gets message: " + message);
	}

	public boolean hasPermission(String permission) {
		Map<?, ?> declared = (Map<?, ?>) Bukkit.getServer().permissions.get(permission);
		return op || declared != null && Boolean.TRUE.equals(declared.get("default"));
	}
}
