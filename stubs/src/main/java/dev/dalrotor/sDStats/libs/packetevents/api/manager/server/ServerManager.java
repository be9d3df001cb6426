package dev.dalrotor.sDStats.libs.packetevents.api.manager.server;

/** Stand-in for PacketEvents' server manager. */
public interface ServerManager {

    ServerVersion getVersion();
}
