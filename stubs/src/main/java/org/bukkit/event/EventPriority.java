package org.bukkit.event;

/** Stand-in for Paper's handler priorities, in the order the handlers are called. */
public enum EventPriority {
    LOWEST,
    LOW,
    NORMAL,
    HIGH,
    HIGHEST,
    MONITOR
}
