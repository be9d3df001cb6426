package dev.dalrotor.sDStats.gaze;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Cached gaze inputs per viewer, compared each scan to skip the ray test
 * when nothing relevant moved. A skip cap forces a periodic re-evaluation.
 */
final class GazeStates {

    // After this many consecutive skips the cached match is re-evaluated.
    private static final int MAX_SKIPS = 10;

    /**
     * Mutable per-viewer cache, overwritten in place each scan.
     * Main-thread only, never retained externally.
     */
    private static final class State {
        private double viewerX;
        private double viewerY;
        private double viewerZ;

        private float yaw;
        private float pitch;

        private double targetX;
        private double targetY;
        private double targetZ;

        private int skips;
    }

    private final Map<UUID, State> states = new HashMap<>();

    /**
     * @return {@code true} when the viewer and the currently targeted player
     * have not moved since the last cast
     */
    boolean unchanged(final Player viewer, final Player target) {
        final State state = this.states.get(viewer.getUniqueId());
        // Returning false at the cap forces one real evaluation; remember then resets the count to
        // zero.
        if (state == null || state.skips >= MAX_SKIPS) {
            return false;
        }
        // Exact float and double equality is intended: any movement at all, however small,
        // triggers a re-cast.
        if (state.viewerX == viewer.getX()
            && state.viewerY == viewer.getY()
            && state.viewerZ == viewer.getZ()
            && state.yaw == viewer.getYaw()
            && state.pitch == viewer.getPitch()
            && state.targetX == target.getX()
            && state.targetY == target.getY()
            && state.targetZ == target.getZ()) {
            // Counts consecutive skips; after 10 the next call returns false.
            state.skips++;
            return true;
        }
        return false;
    }

    /**
     * Records the current gaze inputs and resets the skip counter.
     */
    void remember(final Player viewer, final Player target) {
        // The State is reused in place, so remembering allocates only on a viewer's first cast.
        final State state = this.states.computeIfAbsent(viewer.getUniqueId(), id -> new State());
        state.viewerX = viewer.getX();
        state.viewerY = viewer.getY();
        state.viewerZ = viewer.getZ();
        state.yaw = viewer.getYaw();
        state.pitch = viewer.getPitch();
        state.targetX = target.getX();
        state.targetY = target.getY();
        state.targetZ = target.getZ();
        state.skips = 0;
    }

    /**
     * @param viewerId the viewer to forget
     */
    void forget(final UUID viewerId) {
        this.states.remove(viewerId);
    }

    /**
     * Forgets every viewer's gaze memory.
     */
    void clear() {
        this.states.clear();
    }

}
