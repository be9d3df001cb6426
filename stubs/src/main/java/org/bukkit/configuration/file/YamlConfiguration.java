package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** Stand-in for Paper's YAML configuration, read and written with SnakeYAML. */
public class YamlConfiguration extends ConfigurationSection {

    private static final Logger LOGGER = Logger.getLogger(YamlConfiguration.class.getName());

    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    /** A file that is missing gives an empty configuration; one that can't be read is logged and gives one too. */
    public static YamlConfiguration loadConfiguration(final File file) {
        if (!file.isFile()) {
            return new YamlConfiguration();
        }
        try {
            return loadConfiguration(Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8));
        } catch (final IOException exception) {
            LOGGER.log(Level.SEVERE, "Cannot load " + file, exception);
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(final Reader reader) {
        final YamlConfiguration configuration = new YamlConfiguration();
        try (reader) {
            // A document whose top level is not a mapping gives an empty configuration with no log
            // line, unlike Bukkit, which logs it as invalid.
            if (new Yaml().load(reader) instanceof Map<?, ?> map) {
                configuration.load(map);
            }
        } catch (final IOException | YAMLException exception) {
            LOGGER.log(Level.SEVERE, "Cannot load a configuration", exception);
        }
        return configuration;
    }

    public YamlConfigurationOptions options() {
        return this.options;
    }

    public void setDefaults(final YamlConfiguration defaults) {
        this.setDefaultSection(defaults);
    }

    public void addDefault(final String path, final Object value) {
        if (this.getDefaultSection() == null) {
            this.setDefaultSection(new ConfigurationSection());
        }
        this.getDefaultSection().set(path, value);
    }

    /** The YAML text: the header as comments, then the values (and the defaults when they are copied). */
    public String saveToString() {
        final DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        final StringBuilder text = new StringBuilder();
        if (this.options.header() != null) {
            for (final String line : this.options.header().split("\n", -1)) {
                text.append("# ").append(line).append('\n');
            }
        }
        return text.append(new Yaml(dumper).dump(this.toMap(this.options.copyDefaults()))).toString();
    }

    public void save(final File file) throws IOException {
        final File parent = file.getAbsoluteFile().getParentFile();
        Files.createDirectories(parent.toPath());
        Files.writeString(file.toPath(), this.saveToString(), StandardCharsets.UTF_8);
    }
}
