// Stand-in for the Spigot server and its API, not the real server.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The one server: it loads plugins, keeps the online players, the ban list and the scheduled
 * tasks, and takes its lines from the console. Ticks pass only when the console says so.
 */
public class Server {
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Set<String> joinedBefore = new HashSet<>();
    private final Map<String, String> bans = new HashMap<>();
    private final Map<String, JavaPlugin> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    /** Each task with the tick it runs next and its period. */
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = new CommandSender("CONSOLE");
    private final World world = new World();
    private long ticks;

    public Server() {
        Bukkit.server = this;
    }

    /** Loads each plugin jar named, then reads console lines until "stop" or the end of input. */
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        for (String file : args) {
            server.load(new File(file));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            server.console(line);
        }
        server.stop();
    }

    /** Loads a plugin jar or classes folder and enables the plugin. */
    public void load(File file) throws Exception {
        JavaPlugin plugin = JavaPlugin.load(file, commands);
        plugins.add(plugin);
        plugin.onEnable();
    }

    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }

    /** Runs one console line; one that names a player who is not online, or a bad number, is said and skipped. */
    public void console(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "join" -> join(words[1], new HashSet<>(Arrays.asList(words).subList(2, words.length)));
                case "chat" -> chat(player(words[1]), line.trim().split(" +", 3)[2]);
                case "move" -> move(player(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                case "hit" -> hit(player(words[1]), player(words[2]));
                case "hold" -> player(words[1]).getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
                case "quit" -> quit(player(words[1]));
                case "tick" -> {
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                        tick();
                    }
                }
                default -> dispatchCommand(console, line);
            }
        } catch (IllegalArgumentException e) {
            System.out.println(e.getMessage());
        }
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    /** A banned name is refused; "op" among the permissions makes the player an op. */
    private void join(String name, Set<String> permissions) {
        if (bans.containsKey(name)) {
            System.out.println(name + " is banned: " + bans.get(name));
            return;
        }
        if (players.containsKey(name)) throw new IllegalArgumentException(name + " is already online");
        Player player = new Player(name, permissions.contains("op"), permissions, !joinedBefore.add(name));
        players.put(name, player);
        System.out.println(name + " joined");
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    private void quit(Player player) {
        players.remove(player.getName());
        System.out.println(player.getName() + " left");
        pluginManager.callEvent(new PlayerQuitEvent(player));
    }

    /** A line starting with "/" is a command, anything else goes to the chat. */
    private void chat(Player player, String text) {
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
            pluginManager.callEvent(event);
            if (!event.isCancelled()) dispatchCommand(player, text.substring(1));
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) broadcastMessage(String.format(event.getFormat(), player.getDisplayName(), text));
    }

    private void move(Player player, double dx, double dy, double dz) {
        PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), player.getLocation().add(dx, dy, dz));
        pluginManager.callEvent(event);
        player.teleport(event.getTo());
        System.out.println(player.getName() + " at " + event.getTo());
    }

    private void hit(Player damager, Player target) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, target);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) target.damage(1);
    }

    private void tick() {
        for (Map.Entry<Runnable, long[]> task : new ArrayList<>(tasks.entrySet())) {
            if (task.getValue()[0] <= ticks) {
                task.getValue()[0] += task.getValue()[1];
                task.getKey().run();
            }
        }
        ticks++;
    }

    public void schedule(Runnable task, long delay, long period) {
        tasks.put(task, new long[] {ticks + delay, period});
    }

    /** The server's own "ban NAME REASON…" and each plugin's declared commands. */
    void dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        String name = words[0].toLowerCase();
        if (name.equals("ban") && args.length > 0) {
            ban(args[0], String.join(" ", Arrays.copyOfRange(args, 1, args.length)));
        } else if (commands.containsKey(name)) {
            commands.get(name).onCommand(sender, new Command(name), words[0], args);
        } else {
            sender.sendMessage("Unknown command");
        }
    }

    /** Keeps the name on the ban list and kicks the player when online. */
    private void ban(String name, String reason) {
        bans.put(name, reason);
        console.sendMessage("Banned " + name + ": " + reason);
        if (players.containsKey(name)) quit(players.get(name));
    }

    void broadcastMessage(String message) {
        for (Player player : getOnlinePlayers()) {
            player.sendMessage(message);
        }
        console.sendMessage(message);
    }

    Player getPlayer(UUID uuid) {
        for (Player player : players.values()) {
            if (player.getUniqueId().equals(uuid)) return player;
        }
        return null;
    }

    Player getPlayerExact(String name) {
        return players.get(name);
    }

    Collection<Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public World getWorld() {
        return world;
    }
}
