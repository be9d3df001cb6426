package dev.dalrotor.sDStats.libs.packetevents.impl.manager.server;

import dev.dalrotor.sDStats.libs.packetevents.api.manager.server.ServerVersion;
import dev.dalrotor.sDStats.libs.packetevents.impl.impl.netty.manager.server.ServerManagerAbstract;

import org.bukkit.Bukkit;

/** Stand-in for PacketEvents' server manager on Paper: the version that the server reports. */
public final class ServerManagerImpl extends ServerManagerAbstract {

    @Override
    public ServerVersion getVersion() {
        final String release = Bukkit.getServer().getMinecraftVersion();
        for (final ServerVersion version : ServerVersion.values()) {
            if (version.getReleaseName().equals(release)) {
                return version;
            }
        }
        throw new IllegalStateException("Unknown server version " + release);
    }
}
