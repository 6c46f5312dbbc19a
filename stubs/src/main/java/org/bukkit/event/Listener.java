// Stand-in for the Spigot server and its API, not the real server.
package org.bukkit.event;

public interface Listener {
}
