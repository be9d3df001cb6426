package org.bukkit.event;

/** Stand-in for Paper's listener marker: its {@link EventHandler} methods receive events. */
public interface Listener {
}
