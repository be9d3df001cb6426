package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for Paper's plugin.yml reader: name, main class, version, commands and permission defaults. */
public final class PluginDescriptionFile {

    private final String name;
    private final String version;
    private final String main;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new LinkedHashMap<>();

    public PluginDescriptionFile(final String name, final String version, final String main) {
        this.name = name;
        this.version = version;
        this.main = main;
    }

    /** Reads a plugin.yml. */
    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(final InputStream in) {
        final Map<String, Object> yaml = new Yaml().load(in);
        // A missing name, version or main becomes the string "null" here, where Bukkit throws
        // InvalidDescriptionException.
        this.name = String.valueOf(yaml.get("name"));
        this.version = String.valueOf(yaml.get("version"));
        this.main = String.valueOf(yaml.get("main"));
        final Object declared = yaml.get("commands");
        if (declared instanceof Map<?, ?> map) {
            map.forEach((command, settings) -> this.commands.put(String.valueOf(command),
                    settings instanceof Map<?, ?> values ? (Map<String, Object>) values : Map.of()));
        }
        final Object permissions = yaml.get("permissions");
        if (permissions instanceof Map<?, ?> map) {
            map.forEach((permission, settings) -> this.permissionDefaults.put(String.valueOf(permission),
                    settings instanceof Map<?, ?> values ? String.valueOf(values.get("default")) : "op"));
        }
    }

    public String getName() {
        return this.name;
    }

    public String getVersion() {
        return this.version;
    }

    public String getMain() {
        return this.main;
    }

    public Map<String, Map<String, Object>> getCommands() {
        return this.commands;
    }

    /** Each declared permission with its default: true, false, op or not op. */
    public Map<String, String> getPermissionDefaults() {
        return this.permissionDefaults;
    }
}
