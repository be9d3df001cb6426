package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.BoundingBox;

/**
 * Stand-in for a Paper player: a position with yaw and pitch, the vanilla player's size (smaller while sneaking),
 * game mode, op and granted permissions. The host moves, turns and sneaks them.
 */
public final class Player extends CommandSender {

    private static final double WIDTH = 0.6D;
    private static final double STEP = 0.05D;

    private final Server server;
    private final UUID uniqueId;
    private final String name;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final Set<UUID> hidden = new HashSet<>();
    private final World world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private boolean sneaking;
    private boolean op;
    private boolean online = true;
    private GameMode gameMode = GameMode.SURVIVAL;

    /** Created by {@link Server#join}. */
    public Player(final Server server, final String name, final World world, final double x, final double y,
            final double z, final float yaw, final float pitch) {
        this.server = server;
        this.name = name;
        // As on a server in offline mode, the id follows from the name, so it is the same at every join.
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.world = world;
        this.setPosition(x, y, z);
        this.setRotation(yaw, pitch);
    }

    public UUID getUniqueId() {
        return this.uniqueId;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public World getWorld() {
        return this.world;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getZ() {
        return this.z;
    }

    public float getYaw() {
        return this.yaw;
    }

    public float getPitch() {
        return this.pitch;
    }

    public double getEyeHeight() {
        return this.sneaking ? 1.27D : 1.62D;
    }

    public double getHeight() {
        return this.sneaking ? 1.5D : 1.8D;
    }

    public double getWidth() {
        return WIDTH;
    }

    public BoundingBox getBoundingBox() {
        final double half = WIDTH / 2.0D;
        return new BoundingBox(this.x - half, this.y, this.z - half, this.x + half, this.y + this.getHeight(),
                this.z + half);
    }

    /** Host: moves the player within their world. */
    public void setPosition(final double x, final double y, final double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setRotation(final float yaw, final float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public boolean isSneaking() {
        return this.sneaking;
    }

    public void setSneaking(final boolean sneaking) {
        this.sneaking = sneaking;
    }

    public GameMode getGameMode() {
        return this.gameMode;
    }

    public void setGameMode(final GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public void setOp(final boolean op) {
        this.op = op;
    }

    /** Still true while the quit event runs. */
    public boolean isOnline() {
        return this.online;
    }

    /** Host: the connection is gone. */
    public void disconnect() {
        this.online = false;
    }

    public int getPing() {
        // Always 0 here; Paper reports the client's measured latency.
        return 0;
    }

    /** Host: grants ({@code true}) or denies ({@code false}) a permission outright. */
    public void setPermission(final String permission, final boolean value) {
        this.permissions.put(permission.toLowerCase(Locale.ROOT), value);
    }

    /**
     * A granted or denied permission answers as set; otherwise the default that a plug-in declared (true, false, op,
     * not op); an undeclared permission is op-only.
     */
    @Override
    public boolean hasPermission(final String permission) {
        final String key = permission.toLowerCase(Locale.ROOT);
        final Boolean granted = this.permissions.get(key);
        if (granted != null) {
            return granted;
        }
        final String declared = this.server.getPluginManager().getPermissionDefault(key);
        if (declared == null) {
            return this.op;
        }
        return switch (declared.toLowerCase(Locale.ROOT)) {
            case "true" -> true;
            case "false" -> false;
            case "not op", "!op" -> !this.op;
            default -> this.op;
        };
    }

    public void hidePlayer(final Plugin plugin, final Player other) {
        // The plug-in is ignored here; Bukkit tracks hiding per plug-in.
        this.hidden.add(other.getUniqueId());
    }

    public boolean canSee(final Player other) {
        return !this.hidden.contains(other.getUniqueId());
    }

    /** Whether no solid block stands on the straight line from these eyes to the other player's eyes. */
    public boolean hasLineOfSight(final Player other) {
        if (other.world != this.world) {
            return false;
        }
        final double fromY = this.y + this.getEyeHeight();
        final double deltaX = other.x - this.x;
        final double deltaY = other.y + other.getEyeHeight() - fromY;
        final double deltaZ = other.z - this.z;
        // Vanilla also fails beyond 128 blocks; this stub has no distance limit.
        final int steps = (int) Math.ceil(Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / STEP);
        for (int i = 0; i <= steps; i++) {
            final double along = steps == 0 ? 0.0D : (double) i / steps;
            if (this.world.isSolid((int) Math.floor(this.x + deltaX * along),
                    (int) Math.floor(fromY + deltaY * along), (int) Math.floor(this.z + deltaZ * along))) {
                return false;
            }
        }
        return true;
    }
}
