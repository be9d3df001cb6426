package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in for Paper's player event: an event about one player. */
public abstract class PlayerEvent extends Event {

    private final Player player;

    protected PlayerEvent(final Player player) {
        this.player = player;
    }

    public final Player getPlayer() {
        return this.player;
    }
}
