package org.bukkit.event;

/** Stand-in for Paper's event base class. */
public abstract class Event {
}
