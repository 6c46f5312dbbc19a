// Stand-in for the Spigot server and its API, not the real server.
package org.bukkit;

public enum Particle { HAPPY_VILLAGER }
