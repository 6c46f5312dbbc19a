// Stand-in for the Spigot server and its API, not the real server.
package org.bukkit.event;

/** An event; the server skips what it would do next when a handler cancels it. */
public class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
