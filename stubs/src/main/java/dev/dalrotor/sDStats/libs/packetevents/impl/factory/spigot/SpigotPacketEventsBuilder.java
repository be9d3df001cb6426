package dev.dalrotor.sDStats.libs.packetevents.impl.factory.spigot;

import dev.dalrotor.sDStats.libs.packetevents.api.PacketEventsAPI;

import org.bukkit.plugin.Plugin;

/** Stand-in for PacketEvents' builder on Paper. */
public final class SpigotPacketEventsBuilder {

    private SpigotPacketEventsBuilder() {
    }

    public static PacketEventsAPI build(final Plugin plugin) {
        return new PacketEventsAPI(plugin);
    }
}
