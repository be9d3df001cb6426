package org.spigotmc.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/** Stand-in for Spigot's spawn location event, which fires before the join event. */
public class PlayerSpawnLocationEvent extends PlayerEvent {

    public PlayerSpawnLocationEvent(final Player player) {
        super(player);
    }
}
