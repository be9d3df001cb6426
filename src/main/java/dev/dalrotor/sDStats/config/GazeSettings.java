/*
 * Immutable gaze tuning parsed from the gaze section of config.yml; defaults() is used before the
 * first reload and when the section is missing. from() floors every numeric value, so a bad entry
 * cannot yield a zero interval or a negative distance.
 */
package dev.dalrotor.sDStats.config;

import org.bukkit.configuration.ConfigurationSection;

/** Tuning for how the holograms react to the player looking in their direction. */
public final class GazeSettings {

    private final long scanInterval;
    private final long refreshInterval;
    private final double maxDistance;
    private final double hitboxExpansion;
    private final boolean requireLineOfSight;
    private final boolean ignoreSneaking;
    /**
     * Off by default in both from() and defaults(), unlike the other two flags.
     */
    private final boolean requireSeePermission;

    private GazeSettings(
            final long scanInterval,
            final long refreshInterval,
            final double maxDistance,
            final double hitboxExpansion,
            final boolean requireLineOfSight,
            final boolean ignoreSneaking,
            final boolean requireSeePermission) {
        this.scanInterval = scanInterval;
        this.refreshInterval = refreshInterval;
        this.maxDistance = maxDistance;
        this.hitboxExpansion = hitboxExpansion;
        this.requireLineOfSight = requireLineOfSight;
        this.ignoreSneaking = ignoreSneaking;
        this.requireSeePermission = requireSeePermission;
    }

    public static GazeSettings from(final ConfigurationSection section) {
        if (section == null) {
            return defaults();
        }
        // Both intervals are floored at 1, max-distance at 0.5 and hitbox-expansion at 0. For
        // example, scan-interval: 0 becomes 1 and max-distance: 0.2 becomes 0.5, while absent keys
        // take the values defaults() passes.
        return new GazeSettings(
                Math.max(1L, section.getLong("scan-interval", 2L)),
                Math.max(1L, section.getLong("refresh-interval", 10L)),
                Math.max(0.5D, section.getDouble("max-distance", 6.0D)),
                Math.max(0.0D, section.getDouble("hitbox-expansion", 0.15D)),
                section.getBoolean("require-line-of-sight", true),
                section.getBoolean("ignore-sneaking", true),
                section.getBoolean("require-see-permission", false));
    }

    /**
     * Matches the fallback values in from(), so a missing section and an empty one produce
     * identical settings.
     */
    public static GazeSettings defaults() {
        return new GazeSettings(2L, 10L, 6.0D, 0.15D, true, true, false);
    }

    public long scanInterval() {
        return this.scanInterval;
    }

    public long refreshInterval() {
        return this.refreshInterval;
    }

    public double maxDistance() {
        return this.maxDistance;
    }

    public double hitboxExpansion() {
        return this.hitboxExpansion;
    }

    public boolean requireLineOfSight() {
        return this.requireLineOfSight;
    }

    public boolean ignoreSneaking() {
        return this.ignoreSneaking;
    }

    public boolean requireSeePermission() {
        return this.requireSeePermission;
    }
}
