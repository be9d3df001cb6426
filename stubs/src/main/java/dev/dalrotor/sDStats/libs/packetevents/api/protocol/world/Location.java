package dev.dalrotor.sDStats.libs.packetevents.api.protocol.world;

/** Stand-in for a PacketEvents location. */
public record Location(double x, double y, double z, float yaw, float pitch) {
}
