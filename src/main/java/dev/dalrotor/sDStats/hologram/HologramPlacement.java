package dev.dalrotor.sDStats.hologram;

import dev.dalrotor.sDStats.config.HologramProperties;

import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Turns a target into the per-viewer position the hologram is anchored at: the target's own position offset by the
 * configured x/y/z, with x/z resolved along the offset mode's forward axes.
 *
 * <p>This holds no state of its own, so every call depends only on the target's and viewer's position and orientation.
 */
public final class HologramPlacement {

    /// Below this horizontal distance the forward direction is treated as undefined (target is directly above/below the
    /// viewer); the x/z offsets are then applied along the world axes.
    private static final double MIN_FORWARD_LENGTH_SQUARED = 1e-6;

    /**
     * An absolute position in a world.
     *
     * @param world
     *            the world to spawn in
     * @param x
     *            the anchor's x
     * @param y
     *            the anchor's y (the target's y plus the configured y offset)
     * @param z
     *            the anchor's z
     */
    public record Anchor(World world, double x, double y, double z) {
    }

    /**
     * Resolves the anchor position of {@code target}'s hologram for {@code viewer}. The target's current position is
     * the anchor; from there, x and z are displaced along the offset mode's axes (positive x goes right, positive z goes
     * forward), while y is a plain offset off the target's y.
     *
     * @param target
     *            the player the hologram belongs to
     * @param viewer
     *            the player the hologram is built for
     * @param properties
     *            the configured offsets and offset mode
     *
     * @return the final anchor
     */
    public Anchor anchor(Player target, Player viewer, HologramProperties properties) {

        double forwardX;
        double forwardZ;
        double anchorX = target.getX();
        double anchorY = target.getY() + properties.offsetY();
        double anchorZ = target.getZ();
        switch (properties.offsetMode()) {
            case VIEWER -> {
                // Forward points from the viewer to the target, so positive z pushes the anchor
                // away from the viewer and positive x goes to the viewer's right.
                forwardX = anchorX - viewer.getX();
                forwardZ = anchorZ - viewer.getZ();
            }
            case TARGET -> {
                // Minecraft yaw convention: direction = (-sin(yaw), cos(yaw)).
                double radians = Math.toRadians(target.getYaw());
                forwardX = -Math.sin(radians);
                forwardZ = Math.cos(radians);
            }
            default -> {
                // No forward direction: offsets apply along the world axes.
                forwardX = 0.0D;
                forwardZ = 0.0D;
            }
        }

        // No defined direction: apply the offsets along the world axes.
        double horizontalLengthSq = forwardX * forwardX + forwardZ * forwardZ;
        // With the threshold at 1e-6 this branch takes any horizontal distance under 0.001 blocks,
        // and always takes the default mode, whose forward is (0, 0).
        if (horizontalLengthSq < MIN_FORWARD_LENGTH_SQUARED) {
            return new Anchor(
                    target.getWorld(),
                    anchorX + properties.offsetX(),
                    anchorY,
                    anchorZ + properties.offsetZ()
            );
        }
        // Normalising makes the offsets count in blocks whatever the viewer-target distance; the
        // guard above keeps this from dividing by zero.
        double invLength = 1.0D / Math.sqrt(horizontalLengthSq);
        forwardX *= invLength;
        forwardZ *= invLength;
        // Right is the forward direction rotated -90 deg about the y axis = (-fwdZ, fwdX). Sums the two axial offsets.
        double offsetRightX = -forwardZ;
        double offsetRightZ = forwardX;
        // Example: forward (0, 1) gives right (-1, 0); offsetX 2 and offsetZ 1 shift the anchor by
        // (-2, 1).
        double shiftX = offsetRightX * properties.offsetX() + forwardX * properties.offsetZ();
        double shiftZ = offsetRightZ * properties.offsetX() + forwardZ * properties.offsetZ();

        return new Anchor(
                target.getWorld(),
                anchorX + shiftX,
                anchorY,
                anchorZ + shiftZ
        );
    }
}
