package org.bukkit.command;

/** Stand-in for Paper's command, which executors receive. */
public abstract class Command {
}
