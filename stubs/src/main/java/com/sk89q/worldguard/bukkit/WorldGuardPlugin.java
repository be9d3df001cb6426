package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;

import org.bukkit.entity.Player;

/** Stand-in for WorldGuard's Bukkit plug-in, which wraps players. */
public final class WorldGuardPlugin {

    private static final WorldGuardPlugin INSTANCE = new WorldGuardPlugin();

    public static WorldGuardPlugin inst() {
        return INSTANCE;
    }

    public LocalPlayer wrapPlayer(final Player player) {
        return new LocalPlayer(player);
    }
}
