// Stand-in for the Spigot server and its API, not the real server.
package org.bukkit;

/** The one world. */
public class World {
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        System.out.println("world: " + count + " " + particle + " at " + location);
    }
}
