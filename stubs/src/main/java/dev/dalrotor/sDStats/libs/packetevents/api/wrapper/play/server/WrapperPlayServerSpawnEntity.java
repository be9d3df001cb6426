package dev.dalrotor.sDStats.libs.packetevents.api.wrapper.play.server;

import dev.dalrotor.sDStats.libs.packetevents.api.protocol.entity.type.EntityType;
import dev.dalrotor.sDStats.libs.packetevents.api.protocol.world.Location;
import dev.dalrotor.sDStats.libs.packetevents.api.util.Vector3d;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.PacketWrapper;

import java.util.UUID;

/** Stand-in for PacketEvents' spawn entity packet. */
public record WrapperPlayServerSpawnEntity(int entityId, UUID uuid, EntityType entityType, Location location,
        float headYaw, int data, Vector3d velocity) implements PacketWrapper<WrapperPlayServerSpawnEntity> {
}
