package dev.dalrotor.sDStats.libs.packetevents.api.util;

/** Stand-in for PacketEvents' float vector. */
public record Vector3f(float x, float y, float z) {
}
