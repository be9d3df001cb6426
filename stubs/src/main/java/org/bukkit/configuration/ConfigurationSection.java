package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Paper's configuration section: values under dotted paths, nested sections, and a section of defaults
 * that answers for every path this one lacks.
 */
public class ConfigurationSection {

    private final Map<String, Object> values = new LinkedHashMap<>();
    /** The same path in the defaults, or {@code null}. */
    private ConfigurationSection defaults;

    protected final void setDefaultSection(final ConfigurationSection defaults) {
        this.defaults = defaults;
    }

    protected final ConfigurationSection getDefaultSection() {
        return this.defaults;
    }

    /** The value at {@code path}, or the default's, or {@code null}. */
    public Object get(final String path) {
        final int dot = path.indexOf('.');
        if (dot >= 0) {
            final ConfigurationSection child = this.getConfigurationSection(path.substring(0, dot));
            return child == null ? null : child.get(path.substring(dot + 1));
        }
        final Object value = this.values.get(path);
        return value == null && this.defaults != null ? this.defaults.get(path) : value;
    }

    public ConfigurationSection getConfigurationSection(final String path) {
        final int dot = path.indexOf('.');
        if (dot >= 0) {
            final ConfigurationSection child = this.getConfigurationSection(path.substring(0, dot));
            return child == null ? null : child.getConfigurationSection(path.substring(dot + 1));
        }
        final Object value = this.values.get(path);
        final ConfigurationSection fallback = this.defaults == null ? null : this.defaults.getConfigurationSection(path);
        if (value instanceof ConfigurationSection section) {
            section.defaults = fallback;
            return section;
        }
        // Bukkit creates an empty section here when only the defaults have one; this stub returns
        // the defaults' own section, so writes to it change the defaults.
        return value == null ? fallback : null;
    }

    /** Sets a value, creating the sections on the way; {@code null} removes it. */
    public void set(final String path, final Object value) {
        final int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) {
                this.values.remove(path);
            } else {
                this.values.put(path, value instanceof Map<?, ?> map ? section(map) : value);
            }
            return;
        }
        final String head = path.substring(0, dot);
        if (!(this.values.get(head) instanceof ConfigurationSection)) {
            if (value == null) {
                return;
            }
            this.values.put(head, new ConfigurationSection());
        }
        ((ConfigurationSection) this.values.get(head)).set(path.substring(dot + 1), value);
    }

    public boolean isSet(final String path) {
        // Bukkit ignores the defaults here unless copyDefaults is on.
        return this.get(path) != null;
    }

    public boolean isList(final String path) {
        return this.get(path) instanceof List;
    }

    public String getString(final String path) {
        return this.getString(path, null);
    }

    /** A scalar as text; a missing value or a section gives {@code def}. */
    public String getString(final String path, final String def) {
        final Object value = this.get(path);
        return value == null || value instanceof ConfigurationSection ? def : String.valueOf(value);
    }

    public boolean getBoolean(final String path, final boolean def) {
        return this.get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(final String path, final int def) {
        return this.get(path) instanceof Number value ? value.intValue() : def;
    }

    public long getLong(final String path, final long def) {
        return this.get(path) instanceof Number value ? value.longValue() : def;
    }

    public double getDouble(final String path, final double def) {
        return this.get(path) instanceof Number value ? value.doubleValue() : def;
    }

    /** The list's entries as text (an empty entry stays {@code null}); not a list gives an empty list. */
    public List<String> getStringList(final String path) {
        final List<String> strings = new ArrayList<>();
        if (this.get(path) instanceof List<?> list) {
            for (final Object entry : list) {
                // Bukkit skips null and non-scalar entries; this stub keeps null and turns the
                // rest into text.
                strings.add(entry == null ? null : String.valueOf(entry));
            }
        }
        return strings;
    }

    /** Fills this section from a parsed YAML mapping. */
    protected final void load(final Map<?, ?> map) {
        map.forEach((key, value) -> this.values.put(String.valueOf(key), value instanceof Map<?, ?> child
                ? section(child) : value));
    }

    /** This section as plain maps for the YAML writer, with the defaults beneath when asked. */
    protected final Map<String, Object> toMap(final boolean withDefaults) {
        final Map<String, Object> map = new LinkedHashMap<>();
        if (withDefaults && this.defaults != null) {
            map.putAll(this.defaults.toMap(true));
        }
        this.values.forEach((key, value) -> map.put(key, value instanceof ConfigurationSection section
                ? section.toMap(withDefaults) : value));
        return map;
    }

    private static ConfigurationSection section(final Map<?, ?> map) {
        final ConfigurationSection section = new ConfigurationSection();
        section.load(map);
        return section;
    }
}
