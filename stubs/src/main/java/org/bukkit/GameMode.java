package org.bukkit;

/** Stand-in for Paper's game modes. */
public enum GameMode {
    /**
     * Paper also has CREATIVE and ADVENTURE.
     */
    SURVIVAL,
    SPECTATOR
}
