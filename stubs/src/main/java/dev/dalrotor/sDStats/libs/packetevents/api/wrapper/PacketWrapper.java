package dev.dalrotor.sDStats.libs.packetevents.api.wrapper;

/** Stand-in for PacketEvents' packet wrapper. */
public interface PacketWrapper<T extends PacketWrapper<T>> {
}
