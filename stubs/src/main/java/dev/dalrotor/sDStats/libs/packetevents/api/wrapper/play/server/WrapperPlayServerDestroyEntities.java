package dev.dalrotor.sDStats.libs.packetevents.api.wrapper.play.server;

import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.PacketWrapper;

/** Stand-in for PacketEvents' destroy entities packet. */
public record WrapperPlayServerDestroyEntities(int... entityIds)
        implements PacketWrapper<WrapperPlayServerDestroyEntities> {
}
