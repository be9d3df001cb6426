package org.bukkit.configuration.file;

/** Stand-in for Paper's YAML options: a header comment, and whether the defaults are saved too. */
public class YamlConfigurationOptions {

    private String header;
    private boolean copyDefaults;

    public String header() {
        return this.header;
    }

    public YamlConfigurationOptions header(final String header) {
        this.header = header;
        return this;
    }

    public boolean copyDefaults() {
        return this.copyDefaults;
    }

    public YamlConfigurationOptions copyDefaults(final boolean copyDefaults) {
        this.copyDefaults = copyDefaults;
        return this;
    }
}
