package dev.dalrotor.sDStats.hologram;

import dev.dalrotor.sDStats.config.ConfigManager;
import dev.dalrotor.sDStats.config.HologramDefinition;
import dev.dalrotor.sDStats.config.PluginConfiguration;
import dev.dalrotor.sDStats.rank.RankProvider;
import dev.dalrotor.sDStats.util.LruCache;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Resolves and caches, per target player, the {@link HologramDefinition} that should
 * be displayed, based on which permission the target holds and, otherwise, the target's
 * primary group, falling back to the configuration's default definition.
 *
 * <p>Each decision is cached for a fixed time to live.
 */
public final class HologramResolver {

    /** Upper bound of cached decisions; the least recently used one is dropped beyond it. */
    private static final int MAX_CACHED = 1024;

    private final ConfigManager configManager;

    private final RankProvider rankProvider;

    /** How long a cached decision stays valid, in milliseconds. */
    private final long ttlMillis;

    /**
     * The cached decision for a target and the time it expires at.
     */
    private record Entry(HologramDefinition definition, long expiresAt) {
    }

    /** Least-recently-used cache of resolved decisions, one entry per target id. */
    private final Map<UUID, Entry> cache = new LruCache<>(MAX_CACHED);

    public HologramResolver(
            ConfigManager configManager,
            RankProvider rankProvider,
            long ttlMillis
    ) {
        this.configManager = Objects.requireNonNull(configManager, "configManager");
        this.rankProvider = Objects.requireNonNull(rankProvider, "rankProvider");
        // Not checked: zero or a negative value makes every entry expire at once, so each call
        // recomputes.
        this.ttlMillis = ttlMillis;
    }

    /**
     * Returns the definition the given target should be displayed with, or {@code null}
     * when the resolved definition is empty or unknown (nothing is displayed).
     *
     * @param target
     *            the player the hologram belongs to
     *
     * @return the effective definition to display, or {@code null} when nothing should
     *            be shown
     */
    public HologramDefinition resolve(Player target) {

        UUID targetId = target.getUniqueId();
        long now = System.currentTimeMillis();

        Entry cached = this.cache.get(targetId);
        // The comparison is strict, so an entry expires at exactly its expiresAt; cache hits
        // follow the cache's own recency order.
        if (cached != null && cached.expiresAt() > now) {
            return cached.definition();
        }

        HologramDefinition definition = this.compute(target);
        // A null result is cached too, so a target that shows nothing is not recomputed before the
        // time to live runs out.
        this.cache.put(targetId, new Entry(definition, now + this.ttlMillis));
        return definition;
    }

    /**
     * Forgets the resolution of a single target, e.g. when they leave the server.
     */
    public void invalidate(UUID targetId) {

        this.cache.remove(targetId);
    }

    /**
     * Forgets every cached resolution so targets are re-evaluated against the current configuration.
     */
    public void invalidateAll() {

        this.cache.clear();
    }

    private HologramDefinition compute(Player target) {

        // Permission, then rank, then default.
        PluginConfiguration configuration = this.configManager.current();
        HologramDefinition resolved = null;
        // The first permission found in byPermission order wins, so that order sets the priority
        // when a target holds several.
        for (HologramDefinition permission : configuration.byPermission()) {
            if (target.hasPermission(permission.permission())) {
                resolved = permission;
                break;
            }
        }
        if (resolved == null) {
            // A primary group with no matching definition falls back to the default, the same as
            // having no group at all; a missing default gives null.
            resolved = this.rankProvider
                    .primaryGroup(target)
                    .flatMap(configuration::find)
                    .orElseGet(() -> configuration.defaultDefinition().orElse(null));
        }
        // An empty definition shows nothing, just like a missing one.
        return resolved != null && !resolved.isEmpty() ? resolved : null;
    }
}
