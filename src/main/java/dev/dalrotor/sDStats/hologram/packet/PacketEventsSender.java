/*
 * Delivers each packet to its one viewer by looking up the PacketEvents API on every call and
 * passing the viewer and the packet to its player manager.
 */
package dev.dalrotor.sDStats.hologram.packet;

import dev.dalrotor.sDStats.libs.packetevents.api.PacketEvents;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.PacketWrapper;

import org.bukkit.entity.Player;

/**
 * Sends through the PacketEvents player manager.
 */
public final class PacketEventsSender implements PacketSender {

    @Override
    public void send(Player viewer, PacketWrapper<?> packet) {
        PacketEvents.getAPI().getPlayerManager().sendPacket(viewer, packet);
    }
}
