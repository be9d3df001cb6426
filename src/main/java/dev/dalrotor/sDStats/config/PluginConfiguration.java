package dev.dalrotor.sDStats.config;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * An immutable snapshot of the plugin configuration.
 *
 * <p>Definitions are indexed by id. The permission-gated subset is
 * pre-sorted by descending priority.
 */
public final class PluginConfiguration {

    /** The id that {@link #defaultDefinition()} looks up. */
    public static final String DEFAULT_ID = "default";

    private final GazeSettings gaze;
    private final CombatSettings combat;
    private final WorldFilter worlds;

    private final Map<String, HologramDefinition> byId;
    private final List<HologramDefinition> byPermission;

    public PluginConfiguration(
        final GazeSettings gaze,
        final CombatSettings combat,
        final WorldFilter worlds,
        final Map<String, HologramDefinition> definitions
    ) {
        this.gaze = gaze;
        this.combat = combat;
        this.worlds = worlds;
        // Map.copyOf rejects null keys or values, so a definitions map holding either fails
        // construction here.
        this.byId = Map.copyOf(definitions);
        // Sorted once at construction so lookups by permission never re-sort; the list is a fixed
        // snapshot of the copied map.
        this.byPermission = sortByPriority(this.byId.values());
    }

    private static List<HologramDefinition> sortByPriority(final Iterable<HologramDefinition> all) {
        final List<HologramDefinition> gated = new ArrayList<>();
        for (final HologramDefinition definition : all) {
            // Only definitions with a permission are gated; ungated ones stay reachable through
            // find and definitions alone.
            if (definition.permission() != null) {
                gated.add(definition);
            }
        }
        // Ties on priority fall back to id so the order is deterministic, e.g. two priority-5
        // entries "alpha" and "beta" keep that order.
        gated.sort(
            Comparator.comparingInt(HologramDefinition::priority)
                .reversed()
                .thenComparing(HologramDefinition::id)
        );
        return List.copyOf(gated);
    }

    public GazeSettings gaze() {
        return this.gaze;
    }

    public CombatSettings combat() {
        return this.combat;
    }

    public WorldFilter worlds() {
        return this.worlds;
    }

    /**
     * @param id a definition id (case-insensitive)
     * @return the definition, or empty if unknown
     */
    public Optional<HologramDefinition> find(final String id) {
        if (id == null || id.isBlank()) {
            return Optional.empty();
        }
        // The lowercase lookup only matches keys that were stored lowercase; ids stored with
        // capitals are never found here.
        return Optional.ofNullable(this.byId.get(id.toLowerCase(Locale.ROOT)));
    }

    /**
     * @return the definition with id {@code default}, or empty when
     * absent
     */
    public Optional<HologramDefinition> defaultDefinition() {
        return this.find(DEFAULT_ID);
    }

    public Map<String, HologramDefinition> definitions() {
        return this.byId;
    }

    /**
     * @return permission-gated definitions ordered from highest priority
     * to lowest, ties broken by id
     */
    public List<HologramDefinition> byPermission() {
        return this.byPermission;
    }

}
