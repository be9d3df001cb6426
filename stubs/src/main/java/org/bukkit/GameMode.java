package org.bukkit;

/** Stand-in for Paper's game modes. */
public enum GameMode {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR
}
