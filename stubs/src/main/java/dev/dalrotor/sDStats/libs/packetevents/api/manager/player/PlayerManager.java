package dev.dalrotor.sDStats.libs.packetevents.api.manager.player;

import dev.dalrotor.sDStats.libs.packetevents.api.protocol.player.User;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.PacketWrapper;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/** Stand-in for PacketEvents' player manager: each connected player's {@link User}, and delivery to it. */
public final class PlayerManager {

    private final Map<UUID, User> users = new ConcurrentHashMap<>();

    /** The player's connection, or {@code null} before it was opened. */
    public User getUser(final Object player) {
        return this.users.get(((Player) player).getUniqueId());
    }

    /** Hands the packet to the player's connection; a player with none receives nothing. */
    public void sendPacket(final Object player, final PacketWrapper<?> packet) {
        final User user = this.getUser(player);
        if (user != null) {
            user.sendPacket(packet);
        }
    }

    /** Opens the player's connection unless it is open already. */
    public User open(final Player player) {
        return this.users.computeIfAbsent(player.getUniqueId(), id -> new User());
    }

    public void closeAll() {
        this.users.clear();
    }
}
