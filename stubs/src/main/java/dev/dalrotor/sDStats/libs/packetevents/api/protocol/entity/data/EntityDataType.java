package dev.dalrotor.sDStats.libs.packetevents.api.protocol.entity.data;

/** Stand-in for a PacketEvents entity data serializer type. */
public record EntityDataType<T>(String name) {
}
