package org.bukkit.scheduler;

/** Stand-in for Paper's scheduled task handle. */
public interface BukkitTask {

    void cancel();
}
