package dev.dalrotor.sDStats.libs.packetevents.api.wrapper.play.server;

import dev.dalrotor.sDStats.libs.packetevents.api.protocol.world.Location;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.PacketWrapper;

/** Stand-in for PacketEvents' entity teleport packet. */
public record WrapperPlayServerEntityTeleport(int entityId, Location location, boolean onGround)
        implements PacketWrapper<WrapperPlayServerEntityTeleport> {
}
