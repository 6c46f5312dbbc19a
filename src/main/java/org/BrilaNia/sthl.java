/*
 * Adds a /heal command and a moderator "check" system to a Spigot server. In a check, a frozen
 * player is held in place, cut off from public chat and from commands, and shown a countdown that
 * ends in a ban issued from the console. The command handler, the event listeners and a repeating
 * task share in-memory collections keyed by player UUID. These hold each frozen player's remaining
 * seconds, which countdowns are paused, and time stamps for the heal cooldown and the movement
 * warning. All player-facing text comes from the plugin config through getLang, and moderation
 * actions are appended to text.log through logAction. A blaze rod named from the config works as a
 * freeze wand by replaying /freeze on any player it hits.
 */
package org.BrilaNia;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Serves as both the plugin main class and its own event listener, and registers itself with
 * itself in onEnable.
 */
public final class sthl extends JavaPlugin implements Listener {

    /**
     * Per player UUID, the epoch-millisecond moment when the /heal self-heal cooldown ends; ops
     * ignore it.
     */
    private final HashMap<UUID, Long> cooldowns = new HashMap<>();
    /**
     * Cooldown length in seconds, turned into milliseconds when the end moment is stored.
     */
    private final int COOLDOWN_TIME = 15;

    /**
     * Maps a player UUID to the seconds left before the automatic ban. The repeating task lowers
     * it by one per run. The chat handler reads it off the main thread.
     */
    private final Map<UUID, Integer> frozenPlayers = new ConcurrentHashMap<>();
    /**
     * Marks frozen players whose countdown is stopped; every path that unfreezes, bans or resets a
     * player also removes them here.
     */
    private final Set<UUID> pausedPlayers = new HashSet<>();
    /**
     * Last time, in epoch milliseconds, a frozen player was told they cannot move; used to
     * throttle that message.
     */
    private final HashMap<UUID, Long> moveMessageCooldown = new HashMap<>();

    @Override
    public void onEnable() {
        // Создаст файл конфига, если его нет
        saveDefaultConfig();

        // These are ANSI terminal escape codes rather than Minecraft '§' codes, because the banner
        // is written to the server console.
        String cyan = "\u001B[36m";
        String green = "\u001B[32m";
        String reset = "\u001B[0m";
        String red = "\u001B[31m";
        getServer().getConsoleSender().sendMessage(cyan + "===========================================================================================================================");
        getServer().getConsoleSender().sendMessage(cyan + "  ____  " + red + "  _   _  " + reset);
        getServer().getConsoleSender().sendMessage(cyan + " / ___| " + red + " | | | | " + reset);
        getServer().getConsoleSender().sendMessage(cyan + " \\___ \\ " + red + " | |_| | " + cyan + "   Spigot" + red + "Heal " + green + "v1.0");
        getServer().getConsoleSender().sendMessage(cyan + "  ___) | " + red + "|  _  | " + green + "   Running on " + cyan + "Spigot " + reset + "- " + cyan + "SpigotMC");
        getServer().getConsoleSender().sendMessage(cyan + " |____/ " + red + " |_| |_| " + reset);
        getServer().getConsoleSender().sendMessage("");
        getServer().getConsoleSender().sendMessage(red + "===========================================================================================================================");

        // Without this registration none of the @EventHandler methods below would receive events.
        getServer().getPluginManager().registerEvents(this, this);

        // Runs on the main thread with no delay and a period of 20 ticks, which is one second at
        // the normal tick rate, so each run takes one second off the countdown.
        new BukkitRunnable() {
            @Override
            public void run() {
                // An explicit iterator is used so that expired entries can be removed during the
                // loop.
                Iterator<Map.Entry<UUID, Integer>> iterator = frozenPlayers.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<UUID, Integer> entry = iterator.next();
                    UUID uuid = entry.getKey();
                    int timeLeft = entry.getValue();
                    
                    // Entries for players who are not online are skipped untouched, so they
                    // neither count down nor expire here.
                    Player player = Bukkit.getPlayer(uuid);

                    if (player != null && player.isOnline()) {
                        // Splits seconds into a mm:ss clock, for example 75 gives "01:15" and 300
                        // gives "05:00".
                        int minutes = timeLeft / 60;
                        int seconds = timeLeft % 60;
                        String timeString = String.format("%02d:%02d", minutes, seconds);

                        String titleUpper = getLang("titles.freeze-upper");
                        String titleLower = pausedPlayers.contains(uuid) ? 
                                            getLang("titles.freeze-paused").replace("{time}", timeString) : 
                                            getLang("titles.freeze-lower").replace("{time}", timeString);
                        // The title stays for 25 ticks with no fades, slightly longer than the
                        // 20-tick period, so the next run replaces it before it disappears.
                        player.sendTitle(titleUpper, titleLower, 0, 25, 0);

                        // Paused players still see the paused title but skip the sound and the
                        // decrement, so their time stays fixed until /timer or /rtimer.
                        if (pausedPlayers.contains(uuid)) continue;
                        
                        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 1.0f, 2.0f);

                        // The ban fires on the run that finds 0, after "00:00" has been shown, so
                        // a fresh freeze of 300 seconds ends after about 301 runs.
                        if (timeLeft <= 0) {
                            iterator.remove();
                            // Clears the pause flag and the two effects that /freeze applied, so
                            // nothing is left once the entry is gone.
                            pausedPlayers.remove(uuid);
                            
                            player.removePotionEffect(PotionEffectType.BLINDNESS);
                            player.removePotionEffect(PotionEffectType.GLOWING);

                            // The ban is plain command text dispatched as the console, so its
                            // effect depends on the ban command registered on the server; the
                            // reason text is read from the config.
                            String banCommand = "ban " + player.getName() + " 30d " + getLang("reasons.time-expired");
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), banCommand);

                            String broadcastMsg = getLang("messages.time-expired-broadcast").replace("{player}", player.getName());
                            Bukkit.broadcastMessage(broadcastMsg);
                            
                            logAction("Игрок " + player.getName() + " забанен. Время на проверку истекло.");
                        } else {
                            // setValue on this entry writes through to the ConcurrentHashMap, so
                            // the next run sees the lowered value.
                            entry.setValue(timeLeft - 1);
                        }
                    }
                }
            }
        }.runTaskTimer(this, 0L, 20L);
    }
    
    /**
     * Only prints the banner. The check state lives only in this object's fields, so frozen and
     * paused players are not kept across a restart.
     */
    @Override
    public void onDisable() {
        String cyan = "\u001B[36m";
        String green = "\u001B[32m";
        String reset = "\u001B[0m";
        String red = "\u001B[31m";
        getServer().getConsoleSender().sendMessage(cyan + "===========================================================================================================================");
        getServer().getConsoleSender().sendMessage(cyan + "  ____  " + red + "  _   _  " + reset);
        getServer().getConsoleSender().sendMessage(cyan + " / ___| " + red + " | | | | " + reset);
        getServer().getConsoleSender().sendMessage(cyan + " \\___ \\ " + red + " | |_| | " + cyan + "   Spigot" + red + "Heal " + green + "v1.0");
        getServer().getConsoleSender().sendMessage(cyan + "  ___) | " + red + "|  _  | " + green + "   Disable on " + cyan + "Spigot " + reset + "- " + cyan + "SpigotMC");
        getServer().getConsoleSender().sendMessage(cyan + " |____/ " + red + " |_| |_| " + reset);
        getServer().getConsoleSender().sendMessage("");
        getServer().getConsoleSender().sendMessage(red + "============================================================================================================================");
    }

    // --- Вспомогательные методы ---

    private String getLang(String path) {
        // A missing key yields a red marker that names the path instead of null, so callers can
        // concatenate the result and call replace on it without null checks.
        String text = getConfig().getString(path);
        if (text == null) {
            return "§c[Missing lang: " + path + "]";
        }
        // Every '&' becomes '§', so config codes such as "&c" turn into colour codes; literal
        // ampersands in the text are converted as well.
        return text.replace("&", "§");
    }
    /**
     * Appends one line per call in the form "[yyyy-MM-dd HH:mm:ss] message", using server local
     * time, to text.log in the plugin data folder, opening and closing the file each time. A write
     * failure only produces a severe log line and does not reach the caller.
     */
    private void logAction(String message) {
        try {
            if (!this.getDataFolder().exists()) this.getDataFolder().mkdirs();
            File logFile = new File(this.getDataFolder(), "text.log");
            if (!logFile.exists()) logFile.createNewFile();
            try (PrintWriter out = new PrintWriter(new FileWriter(logFile, true))) {
                String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                out.println("[" + timeStamp + "] " + message);
            }
        } catch (IOException e) {
            getLogger().severe("Не удалось записать лог в файл text.log!");
        }
    }

    // --- Основная логика ---

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Loaded once per call and placed only in front of the usage messages.
        String prefix = getLang("messages.usage-prefix");

        // --- ЛОГИКА КОМАНДЫ /heal ---
        if (command.getName().equalsIgnoreCase("heal")) {
            
            if (!sender.hasPermission("spigotheal.heal")) {
                sender.sendMessage(getLang("messages.no-permission"));
                return true;
            }

            // /heal accepts zero arguments (heal self) or one (heal a named online player);
            // anything more only prints usage.
            if (args.length > 1) {
                sender.sendMessage(prefix + getLang("messages.usage-heal"));
                return true;
            }

            // Healing by name skips the cooldown and also works from the console; getPlayerExact
            // needs the full name of an online player.
            if (args.length == 1) {
                Player target = Bukkit.getPlayerExact(args[0]);
                if (target == null) {
                    sender.sendMessage(getLang("messages.player-not-found"));
                    return true;
                }
                healPlayer(target);
                sender.sendMessage(getLang("messages.healed-target").replace("{target}", target.getName()));
                logAction("Модератор " + sender.getName() + " исцелил игрока " + target.getName());
                return true;
            }

            if (sender instanceof Player) {
                Player player = (Player) sender;
                UUID uuid = player.getUniqueId();
                // Worked example: the stored end is 15000 ms after the last self-heal. With 4200
                // ms left, 4200 / 1000 + 1 = 5 is shown, and any positive remainder shows at least
                // 1.
                if (cooldowns.containsKey(uuid) && !player.isOp()) {
                    // В карте хранится момент окончания кулдауна
                    long timeLeft = cooldowns.get(uuid) - System.currentTimeMillis();
                    if (timeLeft > 0) {
                        player.sendMessage(getLang("messages.cooldown").replace("{time}", String.valueOf(timeLeft / 1000 + 1)));
                        return true;
                    }
                }
                healPlayer(player);
                player.sendMessage(getLang("messages.healed-self"));
                // The cooldown is written only after a successful self-heal, as the current time
                // plus 15 * 1000 = 15000 ms.
                cooldowns.put(uuid, System.currentTimeMillis() + (COOLDOWN_TIME * 1000));
                logAction("Игрок " + player.getName() + " исцелил себя сам.");
                return true;
            }
            // A console sender with no arguments reaches this line, because a self-heal needs a
            // Player.
            sender.sendMessage("Из консоли можно лечить только по нику: /heal <ник>");
            return true;
        }

        // --- ЛОГИКА КОМАНДЫ /freeze ---
        if (command.getName().equalsIgnoreCase("freeze")) {
            if (!sender.hasPermission("spigotheal.freeze")) {
                sender.sendMessage(getLang("messages.no-permission"));
                return true;
            }
            if (args.length != 1) {
                sender.sendMessage(prefix + getLang("messages.usage-freeze"));
                return true;
            }
            Player target = Bukkit.getPlayerExact(args[0]);
            if (target == null) {
                sender.sendMessage(getLang("messages.player-not-found"));
                return true;
            }
            // Only a player sender is stopped from freezing themself; the console can freeze any
            // online player.
            if (sender instanceof Player && target.getUniqueId().equals(((Player) sender).getUniqueId())) {
                sender.sendMessage(getLang("messages.cannot-freeze-self"));
                return true;
            }
            UUID targetUUID = target.getUniqueId();
            // /freeze toggles, so running it on a player who is already frozen unfreezes them and
            // drops any pause.
            if (frozenPlayers.containsKey(targetUUID)) {
                frozenPlayers.remove(targetUUID);
                pausedPlayers.remove(targetUUID);
                target.removePotionEffect(PotionEffectType.BLINDNESS);
                target.removePotionEffect(PotionEffectType.GLOWING);
                sender.sendMessage(getLang("messages.unfrozen-sender").replace("{target}", target.getName()));
                target.sendMessage(getLang("messages.unfrozen-target"));
                // An empty title with zero times clears the countdown title that the repeating
                // task keeps showing.
                target.sendTitle("", "", 0, 0, 0);
                logAction("Модератор " + sender.getName() + " разморозил игрока " + target.getName());
            } else {
                frozenPlayers.put(targetUUID, 300);
                target.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 6000, 0, false, false));
                target.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 6000, 0, false, false));
                sender.sendMessage(getLang("messages.frozen-sender").replace("{target}", target.getName()));
                logAction("Модератор " + sender.getName() + " ЗАМОРОЗИЛ игрока " + target.getName());
                String alertMsg = getLang("messages.frozen-alert-staff").replace("{sender}", sender.getName());
                target.sendMessage(getLang("messages.cannot-move"));
                // Each online player gets at most one alert: holders of "*" get it with the admin
                // tag, otherwise holders of spigotheal.freeze get it with their own display name
                // in brackets.
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (p.hasPermission("*")) {
                        p.sendMessage(getLang("tags.admin") + " " + alertMsg);
                    } else if (p.hasPermission("spigotheal.freeze")) {
                        p.sendMessage("§3§l[" + p.getDisplayName() + "]§c" + alertMsg);
                    }
                }
            }
            return true;
        }

        // --- ЛОГИКА КОМАНДЫ /untimer ---
        if (command.getName().equalsIgnoreCase("untimer")) {
            // /untimer, /timer and /rtimer all use the freeze permission.
            if (!sender.hasPermission("spigotheal.freeze")) {
                sender.sendMessage(getLang("messages.no-permission"));
                return true;
            }
            if (args.length != 1) {
                sender.sendMessage(prefix + getLang("messages.usage-untimer"));
                return true;
            }
            Player target = Bukkit.getPlayerExact(args[0]);
            // An unknown name and a player who is not frozen get the same player-not-frozen reply.
            if (target == null || !frozenPlayers.containsKey(target.getUniqueId())) {
                sender.sendMessage(getLang("messages.player-not-frozen"));
                return true;
            }
            UUID targetUUID = target.getUniqueId();
            // Pausing an already paused timer changes nothing and writes no log line.
            if (pausedPlayers.contains(targetUUID)) {
                sender.sendMessage(getLang("messages.timer-already-paused"));
            } else {
                pausedPlayers.add(targetUUID);
                sender.sendMessage(getLang("messages.timer-paused-success").replace("{target}", target.getName()));
                logAction("Модератор " + sender.getName() + " ПОСТАВИЛ НА ПАУЗУ таймер игрока " + target.getName());
            }
            return true;
        }

        // --- ЛОГИКА КОМАНДЫ /timer ---
        if (command.getName().equalsIgnoreCase("timer")) {
            if (!sender.hasPermission("spigotheal.freeze")) {
                sender.sendMessage(getLang("messages.no-permission"));
                return true;
            }
            if (args.length != 1) {
                sender.sendMessage(prefix + getLang("messages.usage-timer"));
                return true;
            }
            Player target = Bukkit.getPlayerExact(args[0]);
            if (target == null || !frozenPlayers.containsKey(target.getUniqueId())) {
                sender.sendMessage(getLang("messages.player-not-frozen"));
                return true;
            }
            UUID targetUUID = target.getUniqueId();
            // Resuming only removes the pause flag; the remaining seconds continue from where they
            // stopped.
            if (pausedPlayers.contains(targetUUID)) {
                pausedPlayers.remove(targetUUID);
                sender.sendMessage(getLang("messages.timer-resumed-success").replace("{target}", target.getName()));
                logAction("Модератор " + sender.getName() + " ЗАПУСТИЛ обратно таймер игрока " + target.getName());
            } else {
                sender.sendMessage(getLang("messages.timer-already-running"));
            }
            return true;
        }

        // --- ЛОГИКА КОМАНДЫ /rtimer ---
        if (command.getName().equalsIgnoreCase("rtimer")) {
            if (!sender.hasPermission("spigotheal.freeze")) {
                sender.sendMessage(getLang("messages.no-permission"));
                return true;
            }
            if (args.length != 1) {
                sender.sendMessage(prefix + getLang("messages.usage-rtimer"));
                return true;
            }
            Player target = Bukkit.getPlayerExact(args[0]);
            if (target == null || !frozenPlayers.containsKey(target.getUniqueId())) {
                sender.sendMessage(getLang("messages.player-not-frozen"));
                return true;
            }
            UUID targetUUID = target.getUniqueId();
            // Sets the time back to 300 seconds and clears any pause, so a paused countdown starts
            // running again from five minutes.
            frozenPlayers.put(targetUUID, 300);
            pausedPlayers.remove(targetUUID); 
            sender.sendMessage(getLang("messages.timer-reset-success").replace("{target}", target.getName()));
            logAction("Модератор " + sender.getName() + " СБРОСИЛ таймер игрока " + target.getName() + " на 5 минут.");
            return true;
        }

        // --- ЛОГИКА КОМАНДЫ /modstick ---
        if (command.getName().equalsIgnoreCase("modstick")) {
            // Player-only, because the item goes into the sender's own inventory.
            if (!(sender instanceof Player)) {
                sender.sendMessage("Только для игроков!");
                return true;
            }
            Player player = (Player) sender;
            if (!player.hasPermission("spigotheal.modstick")) {
                player.sendMessage(getLang("messages.no-permission"));
                return true;
            }
            // onEntityDamage later recognises the stick only by its material and by a display name
            // equal to the current items.modstick-name; the lore is not checked.
            ItemStack stick = new ItemStack(Material.BLAZE_ROD);
            ItemMeta meta = stick.getItemMeta();
            if (meta != null) {
                meta.setDisplayName(getLang("items.modstick-name"));
                meta.setLore(Arrays.asList(
                    getLang("items.modstick-lore-1"),
                    getLang("items.modstick-lore-2")
                ));
                stick.setItemMeta(meta);
            }
            player.getInventory().addItem(stick);
            player.sendMessage(getLang("messages.modstick-given"));
            return true;
        }

        // Returned only when the command name matches none of the branches above; Bukkit then
        // reports the command's usage.
        return false;
    }

    private void healPlayer(Player player) {
        // Health is set to the current value of the max-health attribute, including modifiers, or
        // to 20.0 when the player has no such attribute.
        AttributeInstance healthAttribute = player.getAttribute(Attribute.MAX_HEALTH);
        if (healthAttribute != null) {
            player.setHealth(healthAttribute.getValue());
        } else {
            player.setHealth(20.0);
        }
        // 20 is a full food bar; saturation is left as it is.
        player.setFoodLevel(20);
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.2f);
        // Spawns 20 particles one block above the player's feet, spread 0.5 on each axis, with
        // speed 0.1.
        player.getWorld().spawnParticle(Particle.HAPPY_VILLAGER, player.getLocation().add(0, 1, 0), 20, 0.5, 0.5, 0.5, 0.1);
    }
    
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        if (frozenPlayers.containsKey(uuid)) {
            // Only X and Z are compared, so jumping, falling and turning the head still pass; a
            // step that changes X is undone by setting the destination back to the start.
            if (event.getFrom().getX() != event.getTo().getX() || event.getFrom().getZ() != event.getTo().getZ()) {
                event.setTo(event.getFrom());
                long now = System.currentTimeMillis();
                // Example: a warning at t=0, then moves at 2000 ms and 3500 ms; the move at 2000
                // stays silent (2000 is not over 3000) and the move at 3500 warns again.
                if (!moveMessageCooldown.containsKey(uuid) || (now - moveMessageCooldown.get(uuid)) > 3000) {
                    player.sendMessage(getLang("messages.cannot-move"));
                    moveMessageCooldown.put(uuid, now);
                }
            }
        }
    }
    
    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Reacts only when a player hits another player.
        if (event.getDamager() instanceof Player && event.getEntity() instanceof Player) {
            Player damager = (Player) event.getDamager();
            Player target = (Player) event.getEntity();
            ItemStack item = damager.getInventory().getItemInMainHand();
            
            // The name is compared with the config value as it is now, so after
            // items.modstick-name changes, sticks given earlier count as ordinary blaze rods.
            if (item.getType() == Material.BLAZE_ROD && item.hasItemMeta()) {
                String itemName = item.getItemMeta().getDisplayName();
                if (itemName.equals(getLang("items.modstick-name"))) {
                    // Damage is cancelled for anyone holding the named stick, with or without
                    // permission. With permission, the hit replays /freeze through onCommand,
                    // which toggles, so hitting a frozen player unfreezes them.
                    event.setCancelled(true);
                    if (damager.hasPermission("spigotheal.freeze")) {
                        damager.performCommand("freeze " + target.getName());
                    }
                }
            }
        }
    }

    // --- ЧАТ И КОМАНДЫ (СЕКРЕТНЫЙ ЧАТ + БЛОКИРОВКА КОМАНД) ---

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        // This event is asynchronous, which is why frozenPlayers is a ConcurrentHashMap.
        Player player = event.getPlayer();
        
        if (frozenPlayers.containsKey(player.getUniqueId())) {
            // Cancelling keeps the frozen player's message out of public chat; it is sent only to
            // the player and to staff below.
            event.setCancelled(true);
            
            String chatFormat = getLang("formats.check-chat-msg")
                .replace("{player}", player.getName())
                .replace("{message}", event.getMessage());

            player.sendMessage(chatFormat);

            // As with the freeze alert, each online player gets at most one copy, with the admin
            // tag for "*" holders or their own display name for spigotheal.freeze holders.
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.hasPermission("*")) {
                    String adminTag = getLang("tags.admin");
                    p.sendMessage(adminTag + " " + chatFormat);
                }
                else if (p.hasPermission("spigotheal.freeze")) {
                    p.sendMessage("§3§l[" + p.getDisplayName() + "] " + chatFormat);
                }
            }
            
            logAction("[ЧАТ НА ПРОВЕРКЕ] Игрок " + player.getName() + ": " + event.getMessage());
            return;
        }
        
        // For other players the message is written straight into the format, so '&' codes in the
        // display name and in the message itself become colours.
        String format = player.getDisplayName() + "§8: §f" + event.getMessage();
        // Формат чата обрабатывается String.format, поэтому '%' экранируется
        event.setFormat(format.replace("&", "§").replace("%", "%%"));
    }
    
    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        // Catches commands the player types, before they run.
        Player player = event.getPlayer();
        
        // Если игрок заморожен
        if (frozenPlayers.containsKey(player.getUniqueId())) {
            event.setCancelled(true); // Отменяем любую команду
            
            player.sendMessage(getLang("messages.cannot-use-commands"));
            // The full command text the frozen player typed is kept in text.log.
            logAction("[\u041fO\u041f\u042b\u0422\u041a\u0410 КОМАНДЫ] Замороженный игрок " + player.getName() + " ввёл: " + event.getMessage());
        }
    }

    // --- ВЫХОД С ПРОВЕРКИ ---

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        UUID playerUUID = player.getUniqueId();

        // Leaving during a check, paused or not, clears the check state and bans the player with a
        // config reason, dispatched as the console.
        if (frozenPlayers.containsKey(playerUUID)) {
            frozenPlayers.remove(playerUUID);
            pausedPlayers.remove(playerUUID);
            
            player.removePotionEffect(PotionEffectType.BLINDNESS);
            player.removePotionEffect(PotionEffectType.GLOWING);
            
            String banReason = getLang("reasons.quit-during-check");
            String banCommand = "ban " + player.getName() + " 30d " + banReason;
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), banCommand);
            
            String adminAlert = getLang("messages.quit-during-check-alert")
                .replace("{player}", player.getName());
            // Goes to the server log, while logAction below writes to text.log.
            getLogger().warning(player.getName() + " вышел во время проверки на читы! Выдан бан.");
            logAction("Игрок " + player.getName() + " ЛИВНУЛ С ПРОВЕРКИ. Выдан автоматический бан.");
            
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.hasPermission("*")) {
                    p.sendMessage(getLang("tags.admin") + " §c" + adminAlert);
                } else if (p.hasPermission("spigotheal.freeze")) {
                    p.sendMessage("§3§l[" + p.getDisplayName() + "] §c" + adminAlert);
                }
            }
        }
    }
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // hasPlayedBefore is false only on a player's first join on this server, so the welcome
        // message and the five diamonds are given once per player.
        if (!player.hasPlayedBefore()) {
            player.sendMessage(getLang("messages.welcome-bonus"));
            ItemStack diamonds = new ItemStack(Material.DIAMOND, 5);
            player.getInventory().addItem(diamonds);
        }
    }
}
