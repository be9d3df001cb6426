package com.sk89q.worldguard;

import com.sk89q.worldedit.util.Location;

import org.bukkit.entity.Player;

/** Stand-in for WorldGuard's view of a player. */
public final class LocalPlayer {

    private final Player player;

    public LocalPlayer(final Player player) {
        this.player = player;
    }

    public Location getLocation() {
        // Keeps no yaw or pitch, which WorldEdit's Location carries.
        return new Location(this.player.getWorld(), this.player.getX(), this.player.getY(), this.player.getZ());
    }
}
