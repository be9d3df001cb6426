package dev.dalrotor.sDStats.libs.packetevents.api.protocol.player;

import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.PacketWrapper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for a PacketEvents connection: it keeps every packet its client received, in order. */
public final class User {

    private final List<PacketWrapper<?>> received = new CopyOnWriteArrayList<>();

    public void sendPacket(final PacketWrapper<?> packet) {
        this.received.add(packet);
    }

    /** What the client received, oldest first. */
    public List<PacketWrapper<?>> getReceivedPackets() {
        return this.received;
    }
}
