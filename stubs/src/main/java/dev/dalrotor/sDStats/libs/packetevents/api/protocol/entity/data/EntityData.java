package dev.dalrotor.sDStats.libs.packetevents.api.protocol.entity.data;

/** Stand-in for one PacketEvents entity data entry: the value at an index. */
public record EntityData<T>(int index, EntityDataType<T> type, T value) {
}
