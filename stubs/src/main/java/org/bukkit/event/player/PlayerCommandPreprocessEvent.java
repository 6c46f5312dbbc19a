// Stand-in for the Spigot server and its API, not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** A line starting with "/" that a player typed, before its command runs. */
public class PlayerCommandPreprocessEvent extends PlayerEvent {
    private final String message;

    public PlayerCommandPreprocessEvent(Player player, String message) {
        super(player);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
