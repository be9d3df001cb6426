package dev.dalrotor.sDStats.libs.packetevents.impl.util.viaversion;

import dev.dalrotor.sDStats.libs.packetevents.api.protocol.player.User;

import org.bukkit.entity.Player;
import org.jspecify.annotations.NullMarked;

/**
 * Abstraction over ViaVersion lookups of client protocol versions and pipeline handler classes.
 */
@NullMarked
public interface ViaVersionAccessor {

    /**
     * Sentinel for a protocol version that could not be resolved; check for it before comparing
     * versions.
     */
    int UNKNOWN_PROTOCOL_VERSION = -1;

    int getProtocolVersion(Player player);

    int getProtocolVersion(User user);

    Class<?> getUserConnectionClass();

    Class<?> getBukkitDecodeHandlerClass();

    Class<?> getBukkitEncodeHandlerClass();
}
