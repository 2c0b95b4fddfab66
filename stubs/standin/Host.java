// Stand-in for a Spigot server: it loads the plug-in through plugin.yml and plays a session, one action a line.
package standin;

import java.io.*;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;
import org.bukkit.util.Vector;
import org.spigotmc.event.entity.EntityDismountEvent;

// One world, where everyone stands at 0 0 0 and every block is air until set; ticks pass when told.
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

	private final Thing console = new Thing("CONSOLE", null, null); // Shown messages as a player is.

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
			// Joining only adds the player: no PlayerJoinEvent is called, unlike a Spigot server,
			// which calls one for each player who logs in.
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
			// Who rides whom from here up, and how fast it moves, if it does.
			StringBuilder chain = new StringBuilder(w[1]);
			for (Entity above = thing(w[1]).getPassenger(); above != null; above = above.getPassenger()) {
				chain.append(" > ").append(above.getName()).append(above instanceof Stand stand && !stand.visible ? " (invisible)" : "");
			}
			Vector velocity = thing(w[1]).getVelocity();
			print("[show] " + chain + (velocity.equals(new Vector(0, 0, 0)) ? "" : ", moving " + velocity));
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
			plugin.getCommand(words[0]).execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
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
		return things.stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
	}

	public Logger getLogger() {
		return Logger.getLogger("Minecraft");
	}

	// As on a server, the online player whose name is the shortest that starts with the given one.
	public Player getPlayer(String name) {
		return players().stream().filter(player -> player.getName().toLowerCase().startsWith(name.toLowerCase())).min(Comparator.comparingInt(player -> player.getName().length())).orElse(null);
	}

	public List<Player> getOnlinePlayers() {
		return players();
	}

	// Only players who joined since the server started have a known name.
	public OfflinePlayer getOfflinePlayer(UUID id) {
		return () -> seen.get(id);
	}

	public OfflinePlayer[] getOfflinePlayers() {
		return seen.keySet().stream().map(this::getOfflinePlayer).toArray(OfflinePlayer[]::new);
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public boolean getOnlineMode() {
		// Always false here, where a Spigot server reports its own online-mode setting.
		return false;
	}

	public String getVersion() {
		// A fixed text here, where a server reports the build it runs.
		return "stand-in (MC: 1.18)";
	}

	public String getName() {
		return "Stand-in";
	}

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

	public Plugin getPlugin(String name) {
		return plugin != null && plugin.getName().equals(name) ? plugin : null;
	}

	public void callEvent(Event event) {
		for (Handler handler : new ArrayList<>(handlers)) {
			if (!handler.method.getParameterTypes()[0].isInstance(event) || handler.handler.ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
				continue;
			}
			try {
				handler.method.invoke(handler.listener, event);
			} catch (ReflectiveOperationException e) {
				// An exception thrown by a handler stops this call and reaches the session, unlike
				// Bukkit, which logs it and goes on with the other handlers.
				throw new IllegalStateException(e);
			}
		}
	}

	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return runTaskLater(plugin, task, 1);
	}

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

		public String getName() {
			return "world";
		}

		public List<Player> getPlayers() {
			return players();
		}

		public Entity spawnEntity(Location location, EntityType type) {
			Thing thing = type == EntityType.ARMOR_STAND ? new Stand() : new Creature(type.getName(), type);
			things.add(thing);
			return thing;
		}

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

		public String getName() {
			return name;
		}

		public void sendMessage(String message) {
			show("chat", message);
		}

		void show(String kind, String text) {
			print("[" + getName() + "] " + kind + ": " + ChatColor.stripColor(text));
		}

		public boolean hasPermission(String name) {
			return permissions.contains(name);
		}

		public EntityType getType() {
			return type;
		}

		public Location getLocation() {
			// Every entity stands at 0 0 0 facing straight ahead, unlike a server, where each
			// entity has its own position.
			return new Location(world, 0, 0, 0, 0, 0);
		}

		public World getWorld() {
			return world;
		}

		public UUID getUniqueId() {
			return id;
		}

		public Entity getVehicle() {
			return vehicle;
		}

		public Entity getPassenger() {
			return passengers.isEmpty() ? null : passengers.get(0);
		}

		public boolean addPassenger(Entity passenger) {
			Thing thing = (Thing) passenger;
			if (thing.vehicle != null) {
				thing.vehicle.passengers.remove(thing);
			}
			thing.vehicle = this;
			thing.onGround = false;
			return passengers.add(thing);
		}

		public boolean eject() {
			boolean any = !passengers.isEmpty();
			for (Thing passenger : new ArrayList<>(passengers)) {
				passenger.leaveVehicle();
			}
			return any;
		}

		// The entity falls off: it stays in the air until it lands.
		public boolean leaveVehicle() {
			if (vehicle == null) {
				return false;
			}
			vehicle.passengers.remove(this);
			vehicle = null;
			callEvent(new EntityDismountEvent(this));
			return true;
		}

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

		public boolean isDead() {
			return dead;
		}

		public boolean isOnGround() {
			return onGround;
		}

		public boolean hasMetadata(String key) {
			// Always false here, unlike Bukkit, which reports metadata stored on the entity.
			return false;
		}

		public void setVelocity(Vector velocity) {
			// The velocity is only stored and shown by "show"; nothing moves, unlike a server,
			// which moves the entity by it over the following ticks.
			this.velocity = velocity;
		}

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

		public boolean isSneaking() {
			return sneaking;
		}

		public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
			// Only the subtitle is shown; the title and the fade and stay times are ignored,
			// unlike a server, which sends the title too.
			show("subtitle", subtitle);
		}

		public void playSound(Location location, String sound, float volume, float pitch) {
			// The location, volume and pitch are ignored here; only the sound's name is printed.
			show("sound", sound);
		}

		public PlayerInventory getInventory() {
			return () -> new ItemStack(held);
		}

		public Player.Spigot spigot() {
			return new Player.Spigot() {

				public void sendMessage(ChatMessageType position, BaseComponent... components) {
					show(position == ChatMessageType.ACTION_BAR ? "actionbar" : "chat", BaseComponent.toLegacyText(components));
				}
			};
		}
	}
}
