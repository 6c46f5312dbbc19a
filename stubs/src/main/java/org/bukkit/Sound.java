// Stand-in for the Spigot server and its API, not the real server.
package org.bukkit;

public enum Sound { BLOCK_NOTE_BLOCK_BELL, ENTITY_PLAYER_LEVELUP }
