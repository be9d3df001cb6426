package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for Paper's plug-in base class: its data folder under the server's plug-ins folder, config.yml with the
 * bundled one as defaults, bundled resources, its commands and logger. The host calls {@link #init} once.
 */
public abstract class JavaPlugin implements Plugin {

    private static final String CONFIG_FILE = "config.yml";

    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private Logger logger;
    private YamlConfiguration config;
    private boolean enabled;

    /** Host: ties the plug-in to its server, description and data folder. */
    public final void init(final Server server, final PluginDescriptionFile description, final File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        // Records carry no name prefix here, while Bukkit's plug-in logger puts the plug-in's name
        // before each message.
        this.logger = new Logger(description.getName(), null) {
        };
        this.logger.setParent(server.getLogger());
    }

    /** The installed plug-in of the given class. */
    public static <T extends JavaPlugin> T getPlugin(final Class<T> type) {
        for (final Plugin plugin : Bukkit.getPluginManager().getPlugins()) {
            if (type.isInstance(plugin)) {
                return type.cast(plugin);
            }
        }
        throw new IllegalArgumentException(type.getName() + " is not an installed plug-in");
    }

    public void onLoad() {
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /** Host: enables or disables the plug-in, calling onEnable or onDisable on a change. */
    public final void setEnabled(final boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        if (enabled) {
            this.onEnable();
        } else {
            this.onDisable();
        }
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final String getName() {
        return this.description.getName();
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return this.description;
    }

    @Override
    public final File getDataFolder() {
        return this.dataFolder;
    }

    @Override
    public final Server getServer() {
        return this.server;
    }

    @Override
    public final Logger getLogger() {
        return this.logger;
    }

    /** The command of this name that this plug-in's plugin.yml declares, or {@code null}. */
    public PluginCommand getCommand(final String name) {
        final PluginCommand command = this.server.getPluginCommand(name);
        return command != null && command.getPlugin() == this ? command : null;
    }

    @Override
    public YamlConfiguration getConfig() {
        if (this.config == null) {
            this.reloadConfig();
        }
        return this.config;
    }

    /** Reads config.yml from the data folder, with the bundled config.yml as its defaults. */
    @Override
    public void reloadConfig() {
        this.config = YamlConfiguration.loadConfiguration(new File(this.dataFolder, CONFIG_FILE));
        final InputStream bundled = this.getResource(CONFIG_FILE);
        if (bundled != null) {
            this.config.setDefaults(
                    YamlConfiguration.loadConfiguration(new InputStreamReader(bundled, StandardCharsets.UTF_8)));
        }
    }

    /** Writes the bundled config.yml into the data folder unless a file is already there. */
    @Override
    public void saveDefaultConfig() {
        if (!new File(this.dataFolder, CONFIG_FILE).exists()) {
            this.saveResource(CONFIG_FILE, false);
        }
    }

    /** Copies a bundled resource into the data folder; an existing file is replaced only when asked. */
    @Override
    public void saveResource(final String resourcePath, final boolean replace) {
        if (resourcePath == null || resourcePath.isEmpty()) {
            throw new IllegalArgumentException("The resource path cannot be empty");
        }
        final String path = resourcePath.replace('\\', '/');
        final InputStream in = this.getResource(path);
        if (in == null) {
            throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
        }
        final File out = new File(this.dataFolder, path);
        try (in) {
            // An existing file is kept without a word here, while Bukkit logs a warning that it
            // already exists.
            if (out.exists() && !replace) {
                return;
            }
            Files.createDirectories(out.getParentFile().toPath());
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (final IOException exception) {
            this.logger.log(Level.SEVERE, "Could not save " + out.getName() + " to " + out, exception);
        }
    }

    /** A resource bundled with the plug-in, or {@code null}. */
    public InputStream getResource(final String path) {
        return this.getClass().getClassLoader().getResourceAsStream(path);
    }
}
