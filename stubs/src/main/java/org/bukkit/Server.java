/* Stand-in for the Bukkit server, not the real one: a small console server that loads one plugin. */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads one line a tick: join NAME [op], quit NAME, chat NAME TEXT, cmd NAME|console COMMAND ARGS...
 * After each line the tasks whose delay has passed run. It is also its own plugin manager and
 * scheduler.
 */
public class Server {
	public final PrintStream out;
	public final Thread thread = Thread.currentThread();
	public final Map<String, Material> world = new HashMap<>();
	public File dataFolder;
	public Map<?, ?> permissions;
	private final File folder;
	private final List<Player> players = new ArrayList<>();
	private final List<Object[]> handlers = new ArrayList<>();
	private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
	private final CommandSender console = new CommandSender("console", true);
	private Map<?, ?> commands;
	private JavaPlugin plugin;
	private long tick;
	private int joins;

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		Bukkit.server = this;
	}

	/** java -jar stubs.jar PLUGIN.jar, run in the server's folder; the lines come on standard input. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), new PrintStream(System.out, true, StandardCharsets.UTF_8));
		server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			server.run(line);
		}
	}

	/** Reads plugin.yml, creates the main class with its data folder in plugins/NAME, enables it. */
	public void load(ClassLoader loader) throws Exception {
		Map<?, ?> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		dataFolder = new File(folder, "plugins/" + description.get("name"));
		permissions = (Map<?, ?>) description.get("permissions");
		commands = (Map<?, ?>) description.get("commands");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		plugin.onEnable();
	}

	public void run(String line) {
		String[] words = line.trim().split(" +");
		try {
			switch (words[0]) {
			case "join" -> {
				// Here a tick passes per input line, not on a clock as in Bukkit, so task delays
				// count lines read.
				Player player = new Player(words[1], words.length > 2 && words[2].equals("op"), 16 * ++joins);
				call(new PlayerLoginEvent());
				players.add(player);
			}
			case "quit" -> {
				Player player = online(words[1]);
				call(new PlayerQuitEvent());
				players.remove(player);
			}
			case "chat" -> call(new PlayerChatEvent(online(words[1])));
			case "cmd" -> command(words[1].equals("console") ? console : online(words[1]), words[2], Arrays.copyOfRange(words, 3, words.length));
			default -> out.println("Can't read: " + line);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			out.println("Can't read: " + line);
		} catch (IllegalArgumentException e) {
			out.println(e.getMessage());
		}
		tick++;
		for (Runnable task : new ArrayList<>(tasks.keySet())) {
			if (tasks.get(task) <= tick) {
				tasks.remove(task);
				try {
					task.run();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private Player online(String name) {
		for (Player player : players) {
			if (player.getName().equals(name)) {
				return player;
			}
		}
		throw new IllegalArgumentException(name + " is not online");
	}

	private void command(CommandSender sender, String label, String[] args) {
		if (!commands.containsKey(label)) {
			out.println("Unknown command: " + label);
			return;
		}
		try {
			plugin.onCommand(sender, new Command(label), label, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void call(Object event) {
		for (Object[] handler : handlers) {
			Method method = (Method) handler[1];
			if (method.getParameterTypes()[0].isInstance(event)) {
				try {
					method.invoke(handler[0], event);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public List<Player> getOnlinePlayers() {
		return players;
	}

	public Server getPluginManager() {
		return this;
	}

	public Server getScheduler() {
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// Handlers are kept in registration order and the plugin argument is ignored. Here call
		// runs them in that order, unlike Bukkit, which orders them by their EventPriority.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.add(new Object[] {listener, method});
			}
		}
	}

	/** An async task runs on a thread of its own; the server waits for it. */
	public void scheduleAsyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		// Unlike Bukkit, where an async task runs beside the main thread, here the tick blocks on
		// join until the task ends, so its output always comes before the next task's.
		scheduleSyncDelayedTask(plugin, () -> {
			Thread runner = new Thread(task);
			runner.setUncaughtExceptionHandler((t, e) -> out.println(e));
			runner.start();
			try {
				runner.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}, delay);
	}

	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.put(task, tick + delay);
	}
}
