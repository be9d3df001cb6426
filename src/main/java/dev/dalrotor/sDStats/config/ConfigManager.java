package dev.dalrotor.sDStats.config;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Loads every hologram definition found under {@code holograms/*.yml} in the plugin's data folder.
 *
 * <p>
 * Each {@code .yml} file declares one hologram. The hologram's {@code id} is the file
 * name without the extension ({@code default.yml} → id {@code default}), unless the file overrides it with a top-level
 * {@code id:} key. A hologram can {@code inherit:} from another one: its own keys then override the parent's, and
 * anything it does not define is taken from the parent. Top-level {@code inherit:}, {@code id:}, {@code permission:}
 * and {@code priority:} keys sit beside the {@code offset:}, {@code properties:} and {@code lines:} sections.</p>
 */
public final class ConfigManager {

    private static final String HOLOGRAMS_FOLDER = "holograms";

    private final Plugin plugin;
    /**
     * Volatile so that a snapshot swapped in by reload is seen whole by other threads reading
     * current.
     */
    private volatile PluginConfiguration current;

    public ConfigManager(final Plugin plugin) {
        this.plugin = Objects.requireNonNull(plugin, "plugin");
        // A non-null placeholder until the first reload.
        this.current = new PluginConfiguration(
                GazeSettings.defaults(),
                CombatSettings.defaults(),
                WorldFilter.allowAll(),
                Map.of());
    }

    public PluginConfiguration current() {
        return this.current;
    }

    /** Re-reads {@code config.yml} and every hologram file, replacing the current snapshot. */
    public PluginConfiguration reload() {
        // saveDefaultConfig never overwrites an existing config.yml; it only writes one when the
        // file is missing, before it is read.
        this.plugin.saveDefaultConfig();
        this.plugin.reloadConfig();
        // Bundled examples are copied before the folder is scanned so a first run already finds
        // them.
        this.copyBundledHolograms();

        final GazeSettings gaze = GazeSettings
                .from(this.plugin.getConfig().getConfigurationSection("gaze"));
        final CombatSettings combat = CombatSettings
                .from(this.plugin.getConfig().getConfigurationSection("combat.hide-while-tagged"));
        final WorldFilter worlds = WorldFilter.from(this.plugin.getConfig());

        final Map<String, ConfigurationSection> raw = this.collectRawSections();
        final Map<String, HologramDefinition> resolved = this.resolveAll(raw);

        final PluginConfiguration snapshot = new PluginConfiguration(gaze, combat, worlds, resolved);
        // The new snapshot replaces the old one in a single assignment, so readers see either the
        // old or the new configuration, never a mix.
        this.current = snapshot;
        return snapshot;
    }

    private Map<String, ConfigurationSection> collectRawSections() {
        final Map<String, ConfigurationSection> raw = new LinkedHashMap<>();
        final File folder = new File(this.plugin.getDataFolder(), HOLOGRAMS_FOLDER);
        // listFiles returns null when the folder is missing or cannot be read; the filter is
        // case-insensitive, so "VIP.YML" also matches.
        final File[] files = folder.listFiles((dir, name) -> name.toLowerCase(Locale.ROOT).endsWith(".yml"));
        if (files == null) {
            return raw;
        }

        final Map<String, String> sourceFiles = new HashMap<>();
        for (final File file : files) {
            // Strips the four characters of ".yml"; "Default.yml" gives the id "default".
            final String id = file.getName().substring(0, file.getName().length() - 4).toLowerCase(Locale.ROOT);
            try {
                final YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
                // A declared id overrides the file name and is lower-cased as well, so ids are
                // case-insensitive.
                final String declared = yaml.getString("id", id).toLowerCase(Locale.ROOT);
                final String previous = sourceFiles.put(declared, file.getName());
                // On duplicate ids the later file in listing order wins, and that order is not
                // guaranteed by the file system.
                if (previous != null) {
                    this.plugin.getLogger().warning("Two hologram files declare the id " + declared
                            + " (" + previous + " and " + file.getName()
                            + "); only " + file.getName() + " will be used.");
                }
                raw.put(declared, yaml);
            } catch (final RuntimeException ex) {
                this.plugin.getLogger().log(Level.WARNING,
                        "Could not load the hologram from file " + file.getName(), ex);
            }
        }

        return raw;
    }

    private Map<String, HologramDefinition> resolveAll(final Map<String, ConfigurationSection> raw) {
        final Map<String, HologramDefinition> resolved = new HashMap<>();
        for (final String id : raw.keySet()) {
            // Each top-level call gets a fresh visiting set; the resolved map is shared, so a
            // parent reached through a child is built only once.
            this.resolve(id, raw, resolved, new HashSet<>());
        }
        // Without a "default" hologram, players without a matching rank show nothing.
        if (!resolved.containsKey(PluginConfiguration.DEFAULT_ID)) {
            this.plugin.getLogger().info(
                    "There is no hologram named default; players without a matching rank will show nothing.");
        }
        return resolved;
    }

    private HologramDefinition resolve(
            final String id,
            final Map<String, ConfigurationSection> raw,
            final Map<String, HologramDefinition> resolved,
            final Set<String> visiting) {
        final HologramDefinition already = resolved.get(id);
        if (already != null) {
            return already;
        }

        final ConfigurationSection section = raw.get(id);
        if (section == null) {
            return null;
        }
        // Adding an id already in the visiting set means the chain loops back on itself, such as a
        // inherits b and b inherits a.
        if (!visiting.add(id)) {
            this.plugin.getLogger().warning("Circular inheritance detected in hologram " + id + ".");
            return null;
        }

        HologramDefinition parent = null;
        final String inherit = section.getString("inherit");
        if (inherit != null && !inherit.isBlank()) {
            final String parentId = inherit.trim().toLowerCase(Locale.ROOT);
            if (parentId.equals(id)) {
                this.plugin.getLogger().warning("Hologram " + id + " cannot inherit from itself.");
            } else {
                parent = this.resolve(parentId, raw, resolved, visiting);
                if (parent == null) {
                    this.plugin.getLogger().warning("Hologram " + id + " inherits from " + parentId + ", which does not exist.");
                }
            }
        }
        // The id is taken out again so that a later, separate branch can still reach it as a
        // parent without a false cycle warning.
        visiting.remove(id);

        // A child with a missing or cyclic parent still loads, built on the plain defaults.
        final HologramProperties.Builder builder = parent == null
                ? HologramProperties.builder() : HologramProperties.builderFrom(parent.properties());
        final HologramProperties properties = builder.apply(section).build();

        List<HologramDefinition.Line> lines;
        // Only a real list replaces the lines; an explicit empty list gives no lines, while an
        // absent key takes the parent's.
        if (section.isList("lines")) {
            lines = HologramDefinition.toLines(new ArrayList<>(section.getStringList("lines")));
        } else {
            // Without its own lines the hologram takes the parent's lines.
            lines = parent != null ? parent.lines() : List.of();
        }

        String permission = section.getString("permission");
        // A blank permission counts as no permission. A missing one is not taken from the parent.
        if (permission != null && permission.isBlank()) {
            permission = null;
        }

        // Priority is taken from the parent when absent, and is 0 when there is no parent.
        final int priority = section.getInt("priority", parent != null ? parent.priority() : 0);

        final HologramDefinition definition = new HologramDefinition(id, lines, properties, permission, priority);
        resolved.put(id, definition);
        return definition;
    }

    /**
     * Extracts the bundled example holograms into {@code holograms/} without ever overwriting a file that already exists.
     *
     * <p>
     * On a first run the folder does not exist yet, so both examples are written. On every later run only
     * {@code default.yml} is restored, and only if it is missing.</p>
     */
    private void copyBundledHolograms() {
        final File folder = new File(this.plugin.getDataFolder(), HOLOGRAMS_FOLDER);
        // Whether this counts as a first run is decided before mkdirs, so vip.yml is seeded only
        // when the folder did not exist yet.
        final boolean created = !folder.isDirectory();
        if (created && !folder.mkdirs()) {
            this.plugin.getLogger().warning("Could not create the folder " + folder.getPath());
            return;
        }

        this.copyIfMissing(folder, "default.yml");
        // The VIP example is only seeded on the very first run, never re-added on every startup.
        if (created) {
            this.copyIfMissing(folder, "vip.yml");
        }
    }

    private void copyIfMissing(final File folder, final String name) {
        if (new File(folder, name).isFile()) {
            return;
        }
        try {
            this.plugin.saveResource(HOLOGRAMS_FOLDER + "/" + name, false);
        } catch (final IllegalArgumentException ex) {
            this.plugin.getLogger().log(Level.WARNING, "Missing bundled resource " + name, ex);
        }
    }
}
