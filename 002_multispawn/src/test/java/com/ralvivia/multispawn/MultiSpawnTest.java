/*
 * Runs the MultiSpawn plug-in end to end and checks what it prints and what it saves to
 * config.yml. setUp wipes the world, nether and plugins folders, writes a server.properties naming
 * world as the level, and points System.out at a buffer that run clears before each batch. start
 * stops any running server first, so the old plug-in is disabled before a restart reads config.yml
 * again. Tests then type console lines such as join, perm, move, die and player commands. Most
 * build on joinWithSpawnA, which leaves alice at 0 64 0 with spawn a at 10 64 10.
 */
package com.ralvivia.multispawn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each job as a server owner sees it: the plug-in loaded from its plugin.yml by the stand-in server
 * (stubs/) in target/scratch, console lines typed, and what they print read back.
 */
public class MultiSpawnTest {
	/**
	 * Expected line for a teleport to spawn a: the player's name, then the world name and x y z as
	 * doubles, here the 10 64 10 that joinWithSpawnA stores.
	 */
	private static final String AT_A = "alice teleported to world 10.0 64.0 10.0";
	/**
	 * A relative path, resolved against the working directory the server also runs in; tests read
	 * it back to check what was saved.
	 */
	private static final Path CONFIG = Path.of("plugins/MultiSpawn/config.yml");
	/**
	 * Taken before setUp redirects output, so tearDown can restore the real stream.
	 */
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void setUp() throws Exception {
		// These folders hold the previous test's player data and config.yml; left in place, a
		// player could count as returning or an old spawn could show up.
		for (String name : new String[] {"world", "nether", "plugins"}) {
			delete(new File(name));
		}
		// The server reads this at construction to name its level; the first test deletes it to
		// see the plug-in's warning.
		Files.writeString(Path.of("server.properties"), "level-name=world\n");
		// Autoflush puts each println in the buffer at once; join waits for its pre-login thread,
		// so that output is captured too.
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void tearDown() {
		System.setOut(console);
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		// listFiles gives null for a missing path or a plain file, which ends the recursion.
		for (File child : children == null ? new File[0] : children) {
			delete(child);
		}
		file.delete();
	}

	/** Starts the server, after stopping the one before, with these stand-in plug-ins and worlds. */
	private void start(String... args) throws Exception {
		if (server != null) {
			// Stopping runs onDisable, so the old plug-in is shut down before a new one is enabled
			// on the same folders.
			server.handle("stop");
		}
		server = new Server(args);
		// The test class loader has to see the plug-in's plugin.yml and main class.
		server.load(getClass().getClassLoader());
	}

	/** Handles the console lines and returns what they printed. */
	private String run(String... lines) {
		// Clearing first means each call returns only what its own lines printed.
		out.reset();
		for (String line : lines) {
			server.handle(line);
		}
		return out.toString();
	}

	/** alice joins with these multispawn permissions and spawn point a at 10 64 10. */
	private void joinWithSpawnA(String permissions) {
		// add is always granted because the msadd below needs it; the other permissions come from
		// the space-separated list.
		run("join alice", "perm alice multispawn.add");
		for (String permission : permissions.split(" ")) {
			run("perm alice multispawn." + permission);
		}
		// Adds a where alice stands, then moves her away so later checks can tell whether she was
		// sent back to a.
		run("move alice world 10 64 10", "alice /msadd a", "move alice world 0 64 0");
	}

	@Test
	public void enableLoadsSpawnsAndMainSpawnAndRegistersEveryCommand() throws Exception {
		Files.createDirectories(CONFIG.getParent());
		// Written before start, so enable finds spawn 1 at 5 64 5 as the main spawn.
		Files.writeString(CONFIG, "spawns:\n  1: {x: 5, y: 64, z: 5, yaw: 0, pitch: 0, world: world}\nmainspawn: 1\n");
		// Without the file the server still names its level world, so spawn 1 still loads, while
		// the plug-in reports the missing file.
		Files.delete(Path.of("server.properties"));
		start();
		// All output since setUp, which is what enable printed.
		String enable = out.toString();
		assertTrue(enable.contains("[MultiSpawn] Couldn't find the server.properties file"));
		assertTrue(enable.contains("MultiSpawn version 1.0 is enabled!"));
		assertFalse(enable.contains("Another plugin is using"));
		// norandom sends /spawn to main spawn 1, so the check does not depend on a random pick.
		run("join alice", "perm alice multispawn.list", "perm alice multispawn.spawn", "perm alice multispawn.norandom");
		assertTrue(run("alice /mslist").contains("Spawns:  1\n"));
		assertTrue(run("alice /spawn").contains("alice teleported to world 5.0 64.0 5.0"));
		// stop runs the plug-in's onDisable, whose goodbye line is checked here.
		assertTrue(run("stop").contains("[MultiSpawn] Disabled! Goodbye custom spawns."));
	}

	@Test
	public void msaddSavesTheSpawnAtOnceAndAcrossARestart() throws Exception {
		start();
		run("join alice", "perm alice multispawn.add", "move alice world 10 64 20");
		assertTrue(run("alice /msadd home").contains("[alice] Spawn Point set successfully!"));
		// Spawns are saved nested under spawns, four spaces deep, with coordinates as doubles.
		assertTrue(Files.readString(CONFIG).contains("home:\n    x: 10.0\n    y: 64.0\n    z: 20.0"));
		// The restart proves home reached the disk; alice rejoins because players are not carried
		// over.
		start();
		run("join alice", "perm alice multispawn.list");
		assertTrue(run("alice /mslist").contains("Spawns:  home\n"));
		// Added again under its name, the spawn leaves the random pick once deleted.
		run("perm alice multispawn.add", "perm alice multispawn.delete", "perm alice multispawn.spawn", "move alice world 5 64 5");
		assertFalse(run("alice /msadd home", "alice /msdel home", "alice /spawn").contains("alice teleported"));
	}

	@Test
	public void msmainSavesTheMainSpawnAndRefusesAnUnknownName() throws Exception {
		start();
		joinWithSpawnA("setmain");
		assertTrue(run("alice /msmain a").contains("Main spawn point set to a successfully!"));
		assertTrue(Files.readString(CONFIG).contains("mainspawn: a"));
		// An unknown name is refused rather than saved.
		assertTrue(run("alice /msmain zzz").contains("That spawn point doesn't exist!"));
	}

	@Test
	public void msdelDeletesOtherSpawnsEvenWithoutMainSpawnButNotTheMainSpawn() throws Exception {
		start();
		joinWithSpawnA("setmain delete list");
		// b is added and deleted before any main spawn is set.
		run("alice /msadd b");
		assertTrue(run("alice /msdel b").contains("Spawn point deleted successfully!"));
		assertFalse(Files.readString(CONFIG).contains("b:"));
		assertTrue(run("alice /mslist").contains("Spawns:  a\n"));
		// Once a is the main spawn, deleting it is refused and config.yml keeps it.
		run("alice /msmain a");
		assertTrue(run("alice /msdel a").contains("You cannot delete the main spawn point!"));
		assertTrue(Files.readString(CONFIG).contains("a:"));
		assertTrue(run("alice /msdel zzz").contains("That spawn point doesn't exist!"));
	}

	@Test
	public void mswarpTeleportsToTheNamedSpawn() throws Exception {
		start();
		joinWithSpawnA("warp");
		String warp = run("alice /mswarp a");
		assertTrue(warp.contains(AT_A) && warp.contains("You have been warped to spawn point a."));
		assertTrue(run("alice /mswarp zzz").contains("That spawn point doesn't exist!"));
	}

	@Test
	public void mslistNamesEverySpawn() throws Exception {
		start();
		joinWithSpawnA("list");
		run("alice /msadd b");
		assertTrue(run("alice /mslist").contains("Spawns:  a b\n"));
	}

	@Test
	public void spawnLeavesANorandomHolderWithoutMainSpawnInPlace() throws Exception {
		start();
		joinWithSpawnA("spawn setmain");
		// a is the only spawn, so a random pick can only land on a.
		assertTrue(run("alice /spawn").contains(AT_A));
		run("perm alice multispawn.norandom");
		// /spawn behaves like /mspawn here: with norandom and no main spawn, alice stays put.
		assertFalse(run("alice /spawn").contains("teleported"));
		run("move alice world 20 64 20", "alice /msadd b", "alice /msmain b", "move alice world 0 64 0");
		// After b at 20 64 20 becomes the main spawn, norandom sends alice there.
		assertTrue(run("alice /spawn").contains("alice teleported to world 20.0 64.0 20.0"));
	}

	@Test
	public void mspawnLeavesANorandomHolderWithoutMainSpawnInPlace() throws Exception {
		start();
		joinWithSpawnA("spawn setmain");
		assertTrue(run("alice /mspawn").contains(AT_A));
		run("perm alice multispawn.norandom");
		// With norandom and no main spawn, no teleport is printed.
		assertFalse(run("alice /mspawn").contains("teleported"));
		run("move alice world 20 64 20", "alice /msadd b", "alice /msmain b", "move alice world 0 64 0");
		assertTrue(run("alice /mspawn").contains("alice teleported to world 20.0 64.0 20.0"));
	}

	@Test
	public void mshelpAndRshelpSendTheHelpLines() throws Exception {
		start();
		run("join alice", "perm alice multispawn.help");
		// Both labels have to print the same help lines.
		for (String label : new String[] {"mshelp", "rshelp"}) {
			String help = run("alice /" + label);
			assertTrue(help.contains("[alice] /spawn take you to a spawn point.") && help.contains("[alice] /mslist lists all the spawn points."));
		}
	}

	@Test
	public void respawnSendsToARandomSpawnUnlessBedSpawnWithNorandom() throws Exception {
		start();
		joinWithSpawnA("spawn setmain");
		// Without a bed, the random pick over one spawn gives a.
		assertTrue(run("die alice").contains(AT_A));
		run("move alice world 30 64 30", "bed alice");
		// The bed at 30 64 30 is ignored without norandom.
		assertTrue(run("die alice").contains(AT_A));
		run("perm alice multispawn.norandom");
		// With norandom the bed spawn is kept.
		assertTrue(run("die alice").contains("alice teleported to world 30.0 64.0 30.0"));
		// With neither a bed spawn nor a home, a norandom holder respawns at the main spawn.
		run("alice /msadd b", "alice /msmain b", "join bob", "perm bob multispawn.norandom");
		// bob has no bed and has norandom, so he should always reach main spawn b at 30 64 30;
		// eight tries make it likely that a random pick between a and b would fail once.
		for (int i = 0; i < 8; i++) {
			assertTrue(run("die bob").contains("bob teleported to world 30.0 64.0 30.0"));
		}
	}

	@Test
	public void respawnKeepsTheServersPointForAHome() throws Exception {
		for (String hook : new String[] {"Essentials", "CommandBook"}) {
			// Each run restarts with only that plug-in; folders are not wiped in between, so spawn
			// a from the first run is still on disk.
			start(hook);
			joinWithSpawnA("spawn");
			run("home alice");
			// 0 64 0 is the no-bed point the server put in the respawn event, which the plug-in
			// leaves alone for a home.
			assertTrue(hook, run("die alice").contains("alice teleported to world 0.0 64.0 0.0"));
		}
	}

	@Test
	public void firstJoinIsSentToASpawnAtOnceAndAReturningPlayerIsNot() throws Exception {
		start();
		joinWithSpawnA("spawn");
		// The teleport of a first-time player shows up within the join line's own output, with no
		// ticks waited.
		assertTrue(run("join bob").contains("bob teleported to world 10.0 64.0 10.0"));
		// leave writes bob's data files, so the second join counts as returning.
		assertFalse(run("leave bob", "join bob").contains("bob teleported"));
	}

	@Test
	public void commandsWithoutPermissionNameOrPlayerShowTheirUsage() throws Exception {
		start();
		run("join alice");
		for (String label : new String[] {"msadd", "msmain", "msdel", "mswarp", "mslist", "spawn", "mspawn", "mshelp"}) {
			// Without the permission each command prints its usage first; the argument a rules out
			// a missing name as the cause.
			assertTrue(label, run("alice /" + label + " a").startsWith("[alice] /" + label));
		}
		run("perm alice multispawn.add", "perm alice multispawn.setmain", "perm alice multispawn.delete", "perm alice multispawn.warp");
		for (String label : new String[] {"msadd", "msmain", "msdel", "mswarp"}) {
			// With the permission but no name, the usage shows the <name> form.
			assertTrue(label, run("alice /" + label).contains("[alice] /" + label + " <name>"));
		}
		// From the console, /mslist is refused with its usage under the console prefix.
		assertTrue(run("/mslist").contains("[console] /mslist"));
	}

	@Test
	public void aSpawnInAWorldNotLoadedAtEnableIsLeftOut() throws Exception {
		// nether is loaded as a second world only for this first server.
		start("nether");
		joinWithSpawnA("list warp spawn");
		run("move alice nether 5 64 5", "alice /msadd n");
		// The restart loads only world, so spawn n is dropped from the list, warps and random pick
		// while a stays.
		start();
		run("join alice", "perm alice multispawn.list", "perm alice multispawn.warp", "perm alice multispawn.spawn");
		assertTrue(run("alice /mslist").contains("Spawns:  a\n"));
		assertTrue(run("alice /mswarp n").contains("That spawn point doesn't exist!"));
		assertTrue(run("alice /spawn").contains(AT_A));
	}
}
