package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Stand-in for Paper's quit event; the player is still online while it runs. */
public class PlayerQuitEvent extends PlayerEvent {

    public PlayerQuitEvent(final Player player) {
        super(player);
    }
}
