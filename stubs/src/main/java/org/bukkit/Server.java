package org.bukkit;

import ink.kotori.justCombat.JustCombat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import net.kyori.adventure.text.Component;
import net.milkbowl.vault.permission.Permission;
import net.milkbowl.vault.permission.PrimaryGroups;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.TickScheduler;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

/**
 * Stand-in for the Paper server, which can't run here. It is a plain host over a folder: it loads a plug-in through
 * its plugin.yml, installs the other stand-in plug-ins by name, lets players join, act and quit, advances the scheduler
 * tick by tick and dispatches command lines. Plug-in log lines are printed as a server console prints them.
 */
public class Server {

    private final File pluginsFolder;
    private final String minecraftVersion;
    private final Logger logger = Logger.getAnonymousLogger();
    private final PluginManager pluginManager = new PluginManager(this);
    private final TickScheduler scheduler = new TickScheduler();
    private final ServicesManager servicesManager = new ServicesManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();

    /**
     * A server over {@code folder} (its plug-ins live in {@code folder/plugins}) that reports {@code minecraftVersion}.
     */
    public Server(final File folder, final String minecraftVersion) {
        this.pluginsFolder = new File(folder, "plugins");
        this.minecraftVersion = minecraftVersion;
        this.logger.setUseParentHandlers(false);
        this.logger.addHandler(new StreamHandler(System.out, new ConsoleFormat()) {
            @Override
            public synchronized void publish(final LogRecord record) {
                super.publish(record);
                this.flush();
            }
        });
        Bukkit.setServer(this);
    }

    /** The root of every plug-in logger. */
    public Logger getLogger() {
        return this.logger;
    }

    public String getName() {
        return "StandIn";
    }

    public String getVersion() {
        return "stand-in (MC: " + this.minecraftVersion + ")";
    }

    public String getMinecraftVersion() {
        return this.minecraftVersion;
    }

    /** Players' ids follow from their names, as in offline mode. */
    public boolean getOnlineMode() {
        return false;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(this.players.values());
    }

    public Player getPlayer(final UUID id) {
        return this.players.get(id);
    }

    public PluginManager getPluginManager() {
        return this.pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return this.scheduler;
    }

    public ServicesManager getServicesManager() {
        return this.servicesManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return this.console;
    }

    public PluginCommand getPluginCommand(final String name) {
        return this.commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** Loads the plug-in whose plugin.yml is on the class path and calls its onLoad. */
    public JavaPlugin loadPlugin() {
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalStateException("No plugin.yml on the class path");
            }
            final PluginDescriptionFile description = new PluginDescriptionFile(in);
            final JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain())
                    .getDeclaredConstructor().newInstance();
            plugin.init(this, description, new File(this.pluginsFolder, description.getName()));
            description.getPermissionDefaults().forEach(this.pluginManager::addPermission);
            for (final String name : description.getCommands().keySet()) {
                this.commands.put(name.toLowerCase(Locale.ROOT), new PluginCommand(plugin));
            }
            this.pluginManager.addPlugin(plugin);
            plugin.onLoad();
            return plugin;
        } catch (final IOException | ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not load the plug-in from plugin.yml", exception);
        }
    }

    /**
     * Installs a stand-in plug-in by name. JustCombat gets its own class; while Vault is installed, the stand-in
     * permissions provider is registered for Vault's {@link Permission}.
     */
    public JavaPlugin installPlugin(final String name, final boolean enabled) {
        final JavaPlugin plugin = "JustCombat".equals(name) ? new JustCombat() : new JavaPlugin() { };
        plugin.init(this, new PluginDescriptionFile(name, "stand-in", plugin.getClass().getName()),
                new File(this.pluginsFolder, name));
        this.pluginManager.addPlugin(plugin);
        if (enabled) {
            this.pluginManager.enablePlugin(plugin);
        }
        if ("Vault".equals(name)) {
            this.servicesManager.register(Permission.class, new PrimaryGroups(), plugin);
        }
        return plugin;
    }

    public World createWorld(final String name) {
        return new World(name);
    }

    /** A player joins at the given position: the spawn location event fires, then the join event. */
    public Player join(final String name, final World world, final double x, final double y, final double z,
            final float yaw, final float pitch) {
        final Player player = new Player(this, name, world, x, y, z, yaw, pitch);
        this.pluginManager.callEvent(new PlayerSpawnLocationEvent(player));
        this.players.put(player.getUniqueId(), player);
        this.pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** The player quits: the quit event fires while they are still online. */
    public void quit(final Player player) {
        this.pluginManager.callEvent(new PlayerQuitEvent(player));
        this.players.remove(player.getUniqueId());
        player.disconnect();
    }

    /** Advances the scheduler by {@code ticks} server ticks. */
    public void tick(final int ticks) {
        for (int i = 0; i < ticks; i++) {
            this.scheduler.tick(this.logger);
        }
    }

    /** Runs a command line (without the slash) as {@code sender}. */
    public boolean dispatchCommand(final CommandSender sender, final String commandLine) {
        final String[] parts = commandLine.split(" ", -1);
        final PluginCommand command = this.getPluginCommand(parts[0]);
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command. Type \"/help\" for help."));
            return false;
        }
        return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** The completions offered for a partly typed command line (without the slash). */
    public List<String> tabComplete(final CommandSender sender, final String commandLine) {
        final String[] parts = commandLine.split(" ", -1);
        final PluginCommand command = this.getPluginCommand(parts[0]);
        return command == null ? List.of()
                : command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** Prints a record as a server console does: {@code [12:00:00 INFO]: [Plugin] message}. */
    private static final class ConsoleFormat extends Formatter {

        @Override
        public String format(final LogRecord record) {
            final String source = record.getLoggerName() == null ? "" : "[" + record.getLoggerName() + "] ";
            final StringBuilder line = new StringBuilder(String.format("[%1$tT %2$s]: %3$s%4$s%n",
                    record.getMillis(), record.getLevel().getName(), source, this.formatMessage(record)));
            if (record.getThrown() != null) {
                final StringWriter trace = new StringWriter();
                record.getThrown().printStackTrace(new PrintWriter(trace));
                line.append(trace);
            }
            return line.toString();
        }
    }
}
