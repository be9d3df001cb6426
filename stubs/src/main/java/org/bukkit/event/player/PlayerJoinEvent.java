package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Stand-in for Paper's join event. */
public class PlayerJoinEvent extends PlayerEvent {

    public PlayerJoinEvent(final Player player) {
        super(player);
    }
}
