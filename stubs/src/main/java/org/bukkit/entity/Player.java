// Stand-in for the Spigot server and its API, not the real server.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** A connected player; what it would see or hear is printed with its name in front. */
public class Player extends CommandSender {
    private final UUID uuid;
    private final boolean op, playedBefore;
    private final Set<String> permissions;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private Location location = new Location(0, 0, 0);
    private double health = 20;

    public Player(String name, boolean op, Set<String> permissions, boolean playedBefore) {
        super(name);
        this.uuid = UUID.nameUUIDFromBytes(name.getBytes());
        this.op = op;
        this.permissions = permissions;
        this.playedBefore = playedBefore;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public String getDisplayName() {
        return getName();
    }

    public boolean isOnline() {
        return Bukkit.getPlayerExact(getName()) == this;
    }

    public boolean isOp() {
        return op;
    }

    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println(getName() + ": " + message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        System.out.println(getName() + ": title " + title + " / " + subtitle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println(getName() + ": sound " + sound);
    }

    public void addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        System.out.println(getName() + ": effect " + effect);
    }

    public void removePotionEffect(PotionEffectType type) {
        if (effects.remove(type) != null) System.out.println(getName() + ": effect " + type + " removed");
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        // Every attribute gives a fixed 20 in this stub, while Bukkit returns the player's own
        // instance for the attribute asked for.
        return new AttributeInstance(20);
    }

    public void setHealth(double health) {
        // Any value is stored and printed here; Bukkit throws IllegalArgumentException for health
        // below zero or above the maximum.
        this.health = health;
        System.out.println(getName() + ": health " + health);
    }

    public void damage(double amount) {
        setHealth(health - amount);
    }

    public void setFoodLevel(int foodLevel) {
        System.out.println(getName() + ": food " + foodLevel);
    }

    /** A copy: changing it does not move the player. */
    public Location getLocation() {
        return location.clone();
    }

    public void teleport(Location location) {
        this.location = location;
    }

    public World getWorld() {
        return Bukkit.getServer().getWorld();
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void performCommand(String command) {
        Bukkit.dispatchCommand(this, command);
    }
}
