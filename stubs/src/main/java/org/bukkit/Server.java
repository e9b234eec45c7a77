// Stand-in for the game server (stubs/): not the game, only what loads and drives a plug-in. Run in
// the folder it is started in, it reads server.properties (level-name, default world), loads that
// world, registers the stand-in plug-ins named on the command line (Essentials, CommandBook,
// SimpleJail; any other word loads a further world), enables each jar in plugins/ from its
// plugin.yml, then handles the console lines that README.md lists on its own thread, which ticks
// 20 times a second. What players are sent and every teleport are printed.
package org.bukkit;

import com.earth2me.essentials.Essentials;
import com.imjake9.simplejail3.SimpleJail;
import com.sk89q.commandbook.CommandBook;
import com.sk89q.commandbook.CommandBookPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPreLoginEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Unlike Bukkit, where Server is an interface the game server implements, this stub is a concrete
 * class that builds itself from command-line words and drives plug-ins from console lines.
 */
public class Server {
	private final List<World> worlds = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final CommandSender console = message -> System.out.println("[console] " + ChatColor.strip(message));
	private boolean running = true;

	public Server(String... args) throws IOException {
		Properties properties = new Properties();
		File file = new File("server.properties");
		if (file.exists()) {
			try (Reader in = new FileReader(file)) {
				properties.load(in);
			}
		}
		worlds.add(new World(properties.getProperty("level-name", "world")));
		for (String arg : args) {
			switch (arg) {
				case "Essentials" -> pluginManager.addPlugin(arg, new Essentials());
				case "CommandBook" -> pluginManager.addPlugin(arg, new CommandBook());
				case "SimpleJail" -> pluginManager.addPlugin(arg, new SimpleJail());
				default -> worlds.add(new World(arg));
			}
		}
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(args);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
		}
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		while (server.running) {
			Thread.sleep(50);
			server.scheduler.tick();
			for (String line; server.running && (line = lines.poll()) != null;) {
				server.handle(line);
			}
		}
	}

	/** Loads the plug-in whose plugin.yml the loader holds, registers its commands and enables it. */
	public void load(ClassLoader loader) throws Exception {
		PluginDescriptionFile description;
		try (InputStream in = loader.getResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(this, description);
		description.getCommands().forEach((name, properties) -> {
			PluginCommand command = new PluginCommand(plugin, (String) properties.get("usage"));
			commands.putIfAbsent(name.toLowerCase(), command);
			for (Object alias : (List<?>) properties.getOrDefault("aliases", List.of())) {
				commands.putIfAbsent(alias.toString().toLowerCase(), command);
			}
		});
		pluginManager.addPlugin(description.getName(), plugin);
		plugin.onEnable();
	}

	public PluginManager getPluginManager() { return pluginManager; }
	public List<World> getWorlds() { return new ArrayList<>(worlds); }
	public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }
	BukkitScheduler getScheduler() { return scheduler; }

	public World getWorld(String name) {
		for (World world : worlds) {
			if (world.getName().equals(name)) {
				return world;
			}
		}
		return null;
	}

	/** Handles one console line; README.md lists them. */
	public void handle(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			if (words[0].startsWith("/")) {
				dispatch(console, words);
			} else if (words.length > 1 && words[1].startsWith("/")) {
				dispatch(player(words[0]), Arrays.copyOfRange(words, 1, words.length));
			} else {
				switch (words[0]) {
					case "join" -> join(words[1]);
					case "leave" -> leave(player(words[1]));
					case "perm" -> player(words[1]).addPermission(words[2]);
					case "move" -> player(words[1]).teleport(new Location(Objects.requireNonNull(getWorld(words[2]), "no world " + words[2]),
							Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]), 0, 0));
					case "bed" -> player(words[1]).setBedSpawnLocation(player(words[1]).getLocation());
					case "die" -> respawn(player(words[1]));
					case "home" -> setHome(player(words[1]));
					case "jail", "tempjail" -> SimpleJail.getAPI().jail(player(words[1]).getName(), words[0].equals("tempjail"));
					case "wait" -> {
						for (int i = Integer.parseInt(words[1]); i > 0; i--) {
							Thread.sleep(50);
							scheduler.tick();
						}
					}
					case "stop" -> stop();
					case "" -> { }
					default -> System.out.println("Unknown line: " + line);
				}
			}
		} catch (Exception e) {
			System.out.println("Could not handle \"" + line + "\": " + e);
		}
	}

	private Player player(String name) {
		return Objects.requireNonNull(players.get(name), name + " is not online");
	}

	/** A command runs by label or alias as typed; when it returns false the sender sees its usage. */
	private void dispatch(CommandSender sender, String[] words) {
		String label = words[0].substring(1);
		PluginCommand command = commands.get(label.toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command: /" + label);
		} else if (!command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage(command.getUsage().replace("<command>", label));
		}
	}

	/** Pre-login (async, off this thread, then legacy), then the player joins at the level's spawn. */
	private void join(String name) throws InterruptedException {
		UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		Thread async = new Thread(() -> pluginManager.callEvent(new AsyncPlayerPreLoginEvent(name, id)));
		async.start();
		async.join();
		// The real server fires PlayerLoginEvent between pre-login and join; this stub fires none,
		// so a plug-in listening for it is never called here.
		pluginManager.callEvent(new PlayerPreLoginEvent(name));
		Player player = new Player(name, id, worlds.get(0).getSpawnLocation());
		players.put(name, player);
		System.out.println(name + " joined at " + player.getLocation());
		pluginManager.callEvent(new PlayerJoinEvent(player));
	}

	/** Saves the player's data file in both layouts: by UUID and by name. */
	private void leave(Player player) throws IOException {
		// The real server fires PlayerQuitEvent when a player leaves and saves player data as
		// binary NBT; this stub fires no event and writes just the location as a line of text.
		players.remove(player.getName());
		String level = worlds.get(0).getName();
		for (String path : new String[] {level + "/playerdata/" + player.getUniqueId(), level + "/players/" + player.getName()}) {
			File file = new File(path + ".dat");
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), player.getLocation() + "\n");
		}
		System.out.println(player.getName() + " left");
	}

	private void respawn(Player player) {
		Location bed = player.getBedSpawnLocation();
		PlayerRespawnEvent event = new PlayerRespawnEvent(player, bed != null ? bed : worlds.get(0).getSpawnLocation());
		pluginManager.callEvent(event);
		player.teleport(event.getRespawnLocation());
	}

	private void setHome(Player player) {
		if (pluginManager.getPlugin("Essentials") instanceof Essentials essentials) {
			essentials.getUser(player).getHomes().add("home");
		} else {
			((CommandBookPlugin) pluginManager.getPlugin("CommandBook")).getHomesManager().set(player.getName(), player.getLocation());
		}
	}

	private void stop() {
		for (Plugin plugin : pluginManager.getPlugins()) {
			if (plugin instanceof JavaPlugin javaPlugin) {
				javaPlugin.onDisable();
			}
		}
		running = false;
	}
}
