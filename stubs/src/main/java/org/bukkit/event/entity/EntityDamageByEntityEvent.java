// Stand-in for the Spigot server and its API, not the real server.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** A player hits a player; only players are entities here. */
public class EntityDamageByEntityEvent extends Event {
    private final Player damager, entity;

    public EntityDamageByEntityEvent(Player damager, Player entity) {
        this.damager = damager;
        this.entity = entity;
    }

    public Player getDamager() {
        return damager;
    }

    public Player getEntity() {
        return entity;
    }
}
