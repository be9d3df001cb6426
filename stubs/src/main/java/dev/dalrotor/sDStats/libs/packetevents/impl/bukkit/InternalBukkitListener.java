package dev.dalrotor.sDStats.libs.packetevents.impl.bukkit;

import dev.dalrotor.sDStats.libs.packetevents.api.PacketEvents;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** Stand-in for PacketEvents' join hooks: they open the joining player's connection, once. */
public class InternalBukkitListener {

    public InternalBukkitListener(final Plugin plugin) {
        // The stand-in needs nothing of the plug-in.
    }

    public void onPreJoin(final Player player) {
        PacketEvents.getAPI().getPlayerManager().open(player);
    }

    /** Opens the connection at join when the pre-join hook missed it. */
    public void onPostJoin(final Player player) {
        PacketEvents.getAPI().getPlayerManager().open(player);
    }
}
