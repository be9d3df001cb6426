package dev.dalrotor.sDStats.libs.packetevents.api.util;

/** Stand-in for PacketEvents' double vector. */
public record Vector3d(double x, double y, double z) {
}
