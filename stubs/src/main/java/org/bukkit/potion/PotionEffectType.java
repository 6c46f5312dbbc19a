// Stand-in for the Spigot server and its API, not the real server.
package org.bukkit.potion;

public enum PotionEffectType { BLINDNESS, GLOWING }
