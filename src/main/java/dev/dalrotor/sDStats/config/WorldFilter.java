package dev.dalrotor.sDStats.config;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;

/**
 * The server-wide world filter. The {@code disabled-worlds} list
 * suppresses the system in the listed worlds.
 */
public final class WorldFilter {

    private static final String KEY = "disabled-worlds";

    private final Set<String> disabled;

    private WorldFilter(final Set<String> disabled) {
        this.disabled = disabled;
    }

    /**
     * Builds a filter from the {@code disabled-worlds} list of the config
     * root. A missing list disables nothing.
     *
     * @param root the configuration root (may be {@code null})
     * @return the parsed filter
     */
    public static WorldFilter from(final ConfigurationSection root) {
        if (root == null) {
            return allowAll();
        }
        final List<String> configured = root.getStringList(KEY);
        // Blank and null entries are skipped, so an empty or missing list yields a filter that
        // disables nothing.
        final Set<String> names = new HashSet<>(configured.size());
        for (final String name : configured) {
            if (name != null && !name.isBlank()) {
                // Names are trimmed and lowercased with the root locale, matching the lowercased
                // world name tested in allows.
                names.add(name.trim().toLowerCase(Locale.ROOT));
            }
        }
        return new WorldFilter(Set.copyOf(names));
    }

    /**
     * @return a filter that disables nothing (used as a safe fallback)
     */
    public static WorldFilter allowAll() {
        return new WorldFilter(Set.of());
    }

    /**
     * @param world the world to test (may be {@code null})
     * @return {@code true} when the system should operate in {@code world}
     */
    public boolean allows(final World world) {
        if (world == null) {
            // A null world is treated as not allowed, unlike a null root, which allows everything.
            return false;
        }
        // Short-cuts the common case of no disabled worlds without lowercasing the world name.
        if (this.disabled.isEmpty()) {
            return true;
        }
        return !this.disabled.contains(world.getName().toLowerCase(Locale.ROOT));
    }

}
