package dev.dalrotor.sDStats.hologram.packet;

import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.PacketWrapper;

import org.bukkit.entity.Player;

/**
 * Delivers a packet to a single viewer.
 */
public interface PacketSender {

    /**
     * Sends {@code packet} to {@code viewer} alone.
     *
     * @param viewer
     *            the player who receives the packet
     * @param packet
     *            the packet to send
     */
    void send(Player viewer, PacketWrapper<?> packet);
}
