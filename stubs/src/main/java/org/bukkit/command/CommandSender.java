// Stand-in for the Spigot server and its API, not the real server.
package org.bukkit.command;

/** The console as it is; Player extends it. */
public class CommandSender {
    private final String name;

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        System.out.println(message);
    }

    /** The console has every permission. */
    public boolean hasPermission(String permission) {
        return true;
    }
}
