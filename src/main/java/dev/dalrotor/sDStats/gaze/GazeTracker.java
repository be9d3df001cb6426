package dev.dalrotor.sDStats.gaze;

import dev.dalrotor.sDStats.config.GazeSettings;

import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/**
 * Determines which player, if any, a viewer is looking at.
 *
 * <p>Each candidate's bounding box is expanded by {@code hitbox-expansion}
 * and tested by ray/box intersection against the view ray up to
 * {@code max-distance}. The nearest eligible player whose expanded box
 * the ray hits wins; line of sight is checked optionally.
 */
public final class GazeTracker {

    /** Margin added to the reach for a candidate's own hitbox size. */
    private static final double MAX_HITBOX_HALF_EXTENTS = 2.1;

    /** Origin and look-direction vectors reused across viewers and rays. */
    private final Vector origin = new Vector();
    private final Vector direction = new Vector();

    /**
     * The reach within which a candidate can possibly be the gaze target:
     * the maximum picking distance plus a margin for the expanded hitbox.
     *
     * @param settings the gaze settings
     * @return the search reach around the viewer, in blocks
     */
    public static double reach(final GazeSettings settings) {
        // The search reach pads maxDistance by the hitbox margin plus three times the expansion,
        // e.g. 10 + 2.1 + 3 × 0.5 = 13.6 blocks.
        return settings.maxDistance()
            + MAX_HITBOX_HALF_EXTENTS
            + 3.0 * settings.hitboxExpansion();
    }

    /**
     * Raycasts from the viewer's eyes along their look vector.
     *
     * <p>A cheap analytic pre-check discards candidates that cannot
     * intersect the eye ray before a box ray trace is run.
     *
     * @param viewer the player looking
     * @param settings the gaze settings
     * @param candidates the nearby players to test
     * @return the nearest eligible target, or {@code null}
     */
    public Player findTarget(final Player viewer, final GazeSettings settings, final List<Player> candidates) {
        if (candidates == null || candidates.isEmpty() || !isEligibleViewer(viewer)) {
            return null;
        }

        final double originX = viewer.getX();
        // The ray starts at the eyes, not the feet.
        final double originY = viewer.getY() + viewer.getEyeHeight();
        final double originZ = viewer.getZ();

        // Look direction from yaw and pitch:
        //   f = cos(pitch); x = -f·sin(yaw); y = -sin(pitch); z = f·cos(yaw)
        final double yaw = Math.toRadians(viewer.getYaw());
        final double pitch = Math.toRadians(viewer.getPitch());
        final double pitchCos = Math.cos(pitch);
        final double dirX = -pitchCos * Math.sin(yaw);
        final double dirY = -Math.sin(pitch);
        // Yaw 0 and pitch 0 give (0, 0, 1); pitch 90 gives straight down (0, -1, 0).
        final double dirZ = pitchCos * Math.cos(yaw);

        final double maxDistance = settings.maxDistance();
        final double hitboxExpansion = settings.hitboxExpansion();
        final double gazeRange = reach(settings);

        Player best = null;
        double bestDistanceSquared = Double.MAX_VALUE;

        for (int i = 0; i < candidates.size(); i++) {
            final Player candidate = candidates.get(i);
            if (candidate == viewer) {
                continue;
            }

            // Per-axis prunes first: a candidate beyond gazeRange horizontally
            // cannot be hit.
            final double deltaX = candidate.getX() - originX;
            // Cheap axis tests reject distant candidates before any square root or sphere math.
            if (deltaX > gazeRange || deltaX < -gazeRange) {
                continue;
            }
            final double deltaZ = candidate.getZ() - originZ;
            if (deltaZ > gazeRange || deltaZ < -gazeRange) {
                continue;
            }

            final double halfHeight = candidate.getHeight() * 0.5;
            final double halfWidth = candidate.getWidth() * 0.5;
            final double inflatedHeight = halfHeight + hitboxExpansion;
            final double inflatedWidth = halfWidth + hitboxExpansion;
            // Radius of a sphere around the box center that encloses the expanded box.
            final double boundingRadius = Math.sqrt(
                2.0 * inflatedWidth * inflatedWidth + inflatedHeight * inflatedHeight
            );

            // The Y delta aims at the box centre, half the height above the candidate's feet.
            final double deltaY = candidate.getY() + halfHeight - originY;
            final double lengthSquared = deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ;
            final double reachRadius = maxDistance + boundingRadius;
            if (lengthSquared > reachRadius * reachRadius) {
                continue;
            }

            // Unless the eye is inside the bounding sphere, the box must lie ahead
            // of the viewer and the ray must pass within the sphere.
            final double radiusSquared = boundingRadius * boundingRadius;
            if (lengthSquared > radiusSquared) {
                final double along = deltaX * dirX + deltaY * dirY + deltaZ * dirZ;
                // The perpendicular distance squared is length² minus the projection²; beyond
                // radius² the ray misses the sphere.
                if (along <= 0.0 || lengthSquared - along * along > radiusSquared) {
                    continue;
                }
            }
            // Eligibility is checked after the geometry prunes, so the visibility calls only run
            // for nearby players.
            if (!isEligibleTarget(viewer, candidate, settings)) {
                continue;
            }

            this.origin.setX(originX).setY(originY).setZ(originZ);
            this.direction.setX(dirX).setY(dirY).setZ(dirZ);
            final BoundingBox box = candidate.getBoundingBox().expand(hitboxExpansion);
            // rayTrace is limited to maxDistance, so hits beyond the picking range return null.
            final RayTraceResult hit = box.rayTrace(this.origin, this.direction, maxDistance);
            if (hit == null) {
                continue;
            }
            final double distanceSquared = hit.getHitPosition().distanceSquared(this.origin);
            // Only a strictly nearer hit replaces the best, so among equal distances the earliest
            // candidate wins.
            if (distanceSquared >= bestDistanceSquared) {
                continue;
            }

            // Line of sight is checked last because it is the most expensive test.
            if (settings.requireLineOfSight() && !viewer.hasLineOfSight(candidate)) {
                continue;
            }

            best = candidate;
            bestDistanceSquared = distanceSquared;
        }

        return best;
    }

    private static boolean isEligibleViewer(final Player viewer) {
        return viewer.isOnline() && viewer.getGameMode() != GameMode.SPECTATOR;
    }

    private static boolean isEligibleTarget(
        final Player viewer,
        final Player candidate,
        final GazeSettings settings
    ) {
        if (!candidate.isOnline() || candidate.getGameMode() == GameMode.SPECTATOR) {
            return false;
        }
        if (!viewer.canSee(candidate)) {
            return false;
        }
        // With ignoreSneaking on, a sneaking candidate is never picked.
        return !settings.ignoreSneaking() || !candidate.isSneaking();
    }

}
