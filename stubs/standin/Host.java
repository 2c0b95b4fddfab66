// Stand-in for a Spigot server: it loads the plug-in through plugin.yml and plays a session, one action a line.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;
import org.spigotmc.event.entity.EntityDismountEvent;

/**
 * One world, "world", where everyone stands at 0 0 0 (nothing in a session moves) and every block
 * is air until set. Ticks pass only when a session says so.
 */
public class Host implements Server, PluginManager, BukkitScheduler {

	public final List<String> output = new ArrayList<>(); // Everything shown, as printed.
	private final File folder;
	private final World world = new Place();
	private final List<Thing> things = new ArrayList<>();
	private final Map<UUID, String> seen = new HashMap<>();
	private final Map<String, Material> blocks = new HashMap<>();
	private final List<Handler> handlers = new ArrayList<>();
	private final List<Task> tasks = new ArrayList<>();
	private long tick;
	private JavaPlugin plugin;

	private final CommandSender console = new CommandSender() {

		@Override
		public String getName() {
			return "CONSOLE";
		}

		@Override
		public void sendMessage(String message) {
			print("[CONSOLE] " + ChatColor.stripColor(message));
		}

		@Override
		public boolean hasPermission(String name) {
			return true;
		}
	};

	public Host(File folder) {
		this.folder = folder;
		Bukkit.setServer(this);
		load();
	}

	// Reads a session from standard input; the server's folder is the first argument, or "server".
	public static void main(String[] args) throws IOException {
		Host host = new Host(new File(args.length > 0 ? args[0] : "server"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			if (!line.isBlank() && !line.startsWith("#")) {
				System.out.println("> " + line);
				try {
					host.line(line);
				} catch (RuntimeException e) {
					System.out.println("! " + e);
				}
			}
		}
		host.line("stop");
		System.exit(0); // bStats leaves a thread behind that would keep the run going.
	}

	// Loads the plug-in's own classes anew, as a server's plug-in class loader does, then enables it.
	private void load() {
		PluginDescriptionFile description = new PluginDescriptionFile(Host.class.getResourceAsStream("/plugin.yml"));
		String main = description.getMain();
		try {
			plugin = (JavaPlugin) new Loader(main.substring(0, main.lastIndexOf('.'))).loadClass(main).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Could not load " + main, e);
		}
		plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
		plugin.setEnabled(true);
	}

	public void line(String line) {
		String[] w = line.trim().split("\\s+");
		switch (w[0]) {
		case "join":
			Person person = new Person(w[1]);
			things.add(person);
			seen.put(person.getUniqueId(), w[1]);
			break;
		case "quit":
			callEvent(new PlayerQuitEvent(player(w[1])));
			thing(w[1]).remove();
			break;
		case "spawn":
			things.add(new Creature(w[2], EntityType.valueOf(w[1])));
			break;
		case "die":
			callEvent(new EntityDeathEvent((LivingEntity) thing(w[1])));
			thing(w[1]).remove();
			break;
		case "grant":
			player(w[1]).permissions.add(w[2]);
			break;
		case "hold":
			player(w[1]).held = Material.valueOf(w[2]);
			break;
		case "block":
			blocks.put(w[1] + " " + w[2] + " " + w[3], Material.valueOf(w[4]));
			break;
		case "click":
			callEvent(new PlayerInteractEntityEvent(player(w[1]), thing(w[2])));
			break;
		case "left":
			callEvent(new PlayerInteractEvent(player(w[1]), Action.LEFT_CLICK_AIR));
			break;
		case "sneak":
			// The event comes before the change; a player who starts sneaking leaves what they ride.
			Person sneaker = player(w[1]);
			callEvent(new PlayerToggleSneakEvent(sneaker));
			sneaker.sneaking = !sneaker.sneaking;
			if (sneaker.sneaking) {
				sneaker.leaveVehicle();
			}
			break;
		case "damage":
			EntityDamageEvent.DamageCause cause = EntityDamageEvent.DamageCause.valueOf(w[2]);
			EntityDamageEvent damage = w.length > 3 ? new EntityDamageByEntityEvent(thing(w[3]), thing(w[1]), cause) : new EntityDamageEvent(thing(w[1]), cause);
			callEvent(damage);
			print("[" + w[1] + "] damage " + cause + (damage.isCancelled() ? " cancelled" : " taken"));
			break;
		case "land":
			((Thing) thing(w[1])).onGround = true;
			break;
		case "eject":
			thing(w[1]).eject();
			break;
		case "show":
			StringBuilder chain = new StringBuilder(w[1]);
			for (Entity above = thing(w[1]).getPassenger(); above != null; above = above.getPassenger()) {
				chain.append(" > ").append(above.getName()).append(above instanceof Stand stand && !stand.visible ? " (invisible)" : "");
			}
			print("[show] " + chain);
			break;
		case "tick":
			for (int i = Integer.parseInt(w[1]); i > 0; i--) {
				for (Task task : due()) {
					task.task.run();
				}
			}
			break;
		case "reload":
			plugin.setEnabled(false);
			handlers.clear();
			tasks.clear();
			load();
			break;
		case "stop":
			plugin.setEnabled(false);
			break;
		default:
			// "/piggy ..." is the console's command, "Alice /piggy ..." a player's.
			CommandSender sender = line.startsWith("/") ? console : player(w[0]);
			String[] words = line.substring(line.indexOf('/') + 1).trim().split("\\s+");
			PluginCommand command = plugin.getCommand(words[0]);
			if (command == null) {
				sender.sendMessage("Unknown command.");
			} else {
				command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
			}
		}
	}

	public Entity thing(String name) {
		return things.stream().filter(thing -> thing.getName().equals(name)).findFirst().orElseThrow(() -> new IllegalArgumentException("no one is called " + name));
	}

	private Person player(String name) {
		return (Person) thing(name);
	}

	private void print(String line) {
		output.add(line);
		System.out.println(line);
	}

	// Moves the clock one tick on and hands back the tasks that fall due.
	private synchronized List<Task> due() {
		tick++;
		List<Task> due = tasks.stream().filter(task -> task.due <= tick && !task.cancelled).toList();
		tasks.removeIf(task -> task.due <= tick);
		return due;
	}

	private List<Player> players() {
		List<Player> players = new ArrayList<>();
		for (Thing thing : things) {
			if (thing instanceof Player player) {
				players.add(player);
			}
		}
		return players;
	}

	@Override
	public Logger getLogger() {
		return Logger.getLogger("Minecraft");
	}

	// As on a server, the online player whose name is the shortest that starts with the given one.
	@Override
	public Player getPlayer(String name) {
		return players().stream().filter(player -> player.getName().toLowerCase().startsWith(name.toLowerCase())).min(Comparator.comparingInt(player -> player.getName().length())).orElse(null);
	}

	@Override
	public List<Player> getOnlinePlayers() {
		return players();
	}

	@Override
	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	// Only players who joined since the server started have a known name.
	@Override
	public OfflinePlayer getOfflinePlayer(UUID id) {
		return () -> seen.get(id);
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public boolean getOnlineMode() {
		return false;
	}

	@Override
	public String getVersion() {
		return "stand-in (MC: 1.18)";
	}

	@Override
	public String getName() {
		return "Stand-in";
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getDeclaredMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler != null) {
				method.setAccessible(true);
				handlers.add(new Handler(listener, method, handler));
			}
		}
		handlers.sort(Comparator.comparing(handler -> handler.handler.priority()));
	}

	@Override
	public Plugin getPlugin(String name) {
		return plugin != null && plugin.getName().equals(name) ? plugin : null;
	}

	@Override
	public void callEvent(Event event) {
		for (Handler handler : new ArrayList<>(handlers)) {
			if (!handler.method.getParameterTypes()[0].isInstance(event) || handler.handler.ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
				continue;
			}
			try {
				handler.method.invoke(handler.listener, event);
			} catch (ReflectiveOperationException e) {
				System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + handler.listener.getClass().getSimpleName());
				e.printStackTrace();
			}
		}
	}

	@Override
	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return runTaskLater(plugin, task, 1);
	}

	@Override
	public synchronized BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		Task scheduled = new Task(task, tick + Math.max(1, delay));
		tasks.add(scheduled);
		return scheduled;
	}

	private record Handler(Listener listener, Method method, EventHandler handler) {
	}

	private static class Task implements BukkitTask {

		private final Runnable task;
		private final long due;
		private boolean cancelled;

		Task(Runnable task, long due) {
			this.task = task;
			this.due = due;
		}

		@Override
		public void cancel() {
			cancelled = true;
		}
	}

	// Loads the classes of the main class's package itself, and leaves the rest to the server's.
	private static class Loader extends URLClassLoader {

		private final String prefix;

		Loader(String prefix) {
			super(new URL[] {Host.class.getProtectionDomain().getCodeSource().getLocation()}, Host.class.getClassLoader());
			this.prefix = prefix;
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			if (!name.startsWith(prefix)) {
				return super.loadClass(name, resolve);
			}
			synchronized (getClassLoadingLock(name)) {
				Class<?> loaded = findLoadedClass(name);
				return loaded != null ? loaded : findClass(name);
			}
		}
	}

	private class Place implements World {

		@Override
		public String getName() {
			return "world";
		}

		@Override
		public List<Player> getPlayers() {
			return players();
		}

		@Override
		public Entity spawnEntity(Location location, EntityType type) {
			Thing thing = type == EntityType.ARMOR_STAND ? new Stand() : new Creature(type.getName(), type);
			things.add(thing);
			return thing;
		}

		@Override
		public Block getBlockAt(Location location) {
			return () -> blocks.getOrDefault(location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ(), Material.AIR);
		}
	}

	private class Thing implements Entity {

		private final String name;
		private final EntityType type;
		private final UUID id;
		final Set<String> permissions = new HashSet<>();
		private Thing vehicle;
		private final List<Thing> passengers = new ArrayList<>();
		private boolean dead;
		boolean onGround = true;
		private Vector velocity = new Vector(0, 0, 0);

		Thing(String name, EntityType type, UUID id) {
			this.name = name;
			this.type = type;
			this.id = id;
		}

		@Override
		public String getName() {
			return name;
		}

		// Only players are shown messages.
		@Override
		public void sendMessage(String message) {
		}

		@Override
		public boolean hasPermission(String name) {
			return permissions.contains(name);
		}

		@Override
		public EntityType getType() {
			return type;
		}

		@Override
		public Location getLocation() {
			return new Location(world, 0, 0, 0, 0, 0);
		}

		@Override
		public World getWorld() {
			return world;
		}

		@Override
		public UUID getUniqueId() {
			return id;
		}

		@Override
		public Entity getVehicle() {
			return vehicle;
		}

		@Override
		public Entity getPassenger() {
			return passengers.isEmpty() ? null : passengers.get(0);
		}

		@Override
		public boolean addPassenger(Entity passenger) {
			Thing thing = (Thing) passenger;
			if (thing.vehicle != null) {
				thing.vehicle.passengers.remove(thing);
			}
			thing.vehicle = this;
			thing.onGround = false;
			return passengers.add(thing);
		}

		@Override
		public boolean eject() {
			boolean any = !passengers.isEmpty();
			for (Thing passenger : new ArrayList<>(passengers)) {
				passenger.leaveVehicle();
			}
			return any;
		}

		// The entity falls off: it stays in the air until it lands.
		@Override
		public boolean leaveVehicle() {
			if (vehicle == null) {
				return false;
			}
			vehicle.passengers.remove(this);
			vehicle = null;
			callEvent(new EntityDismountEvent(this));
			return true;
		}

		@Override
		public void remove() {
			dead = true;
			if (vehicle != null) {
				vehicle.passengers.remove(this);
				vehicle = null;
			}
			for (Thing passenger : passengers) {
				passenger.vehicle = null;
			}
			passengers.clear();
			things.remove(this);
		}

		@Override
		public boolean isDead() {
			return dead;
		}

		@Override
		public boolean isOnGround() {
			return onGround;
		}

		@Override
		public boolean hasMetadata(String key) {
			return false;
		}

		@Override
		public void setVelocity(Vector velocity) {
			this.velocity = velocity;
		}

		@Override
		public Vector getVelocity() {
			return velocity;
		}
	}

	private class Creature extends Thing implements Mob {

		Creature(String name, EntityType type) {
			super(name, type, UUID.randomUUID());
		}
	}

	private class Stand extends Thing implements ArmorStand {

		private boolean visible = true;

		Stand() {
			super("armor_stand", EntityType.ARMOR_STAND, UUID.randomUUID());
		}

		@Override
		public void setVisible(boolean visible) {
			this.visible = visible;
		}
	}

	// A player's UUID comes from the name, as on an offline-mode server.
	private class Person extends Thing implements Player {

		private boolean sneaking;
		private Material held = Material.AIR;

		Person(String name) {
			super(name, EntityType.PLAYER, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
		}

		@Override
		public boolean isSneaking() {
			return sneaking;
		}

		@Override
		public void sendMessage(String message) {
			show("chat", message);
		}

		@Override
		public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
			show("subtitle", subtitle);
		}

		@Override
		public void playSound(Location location, String sound, float volume, float pitch) {
			show("sound", sound);
		}

		@Override
		public PlayerInventory getInventory() {
			return () -> new ItemStack(held);
		}

		@Override
		public Player.Spigot spigot() {
			return new Player.Spigot() {

				@Override
				public void sendMessage(ChatMessageType position, BaseComponent... components) {
					show(position == ChatMessageType.ACTION_BAR ? "actionbar" : "chat", BaseComponent.toLegacyText(components));
				}
			};
		}

		private void show(String kind, String text) {
			print("[" + getName() + "] " + kind + ": " + ChatColor.stripColor(text));
		}
	}
}
