package dev.dalrotor.sDStats.libs.packetevents.api.protocol.entity.type;

/** Stand-in for a PacketEvents entity type. */
public record EntityType(String name) {
}
