/*
 * Rebuilds the plugin's runtime state in place for the reload subcommand. It clears every active
 * gaze and has ConfigManager re-read config.yml and the hologram files into a new snapshot. It
 * then drops the resolver and renderer caches, reloads the messages and restarts the gaze tasks
 * with the new gaze settings. Any RuntimeException along the way is reported to the sender and
 * logged at SEVERE instead of propagating.
 */
package dev.dalrotor.sDStats.command;

import dev.dalrotor.sDStats.config.ConfigManager;
import dev.dalrotor.sDStats.config.PluginConfiguration;
import dev.dalrotor.sDStats.gaze.GazeService;
import dev.dalrotor.sDStats.gaze.GazeTasks;
import dev.dalrotor.sDStats.hologram.HologramResolver;
import dev.dalrotor.sDStats.message.MessageProvider;
import dev.dalrotor.sDStats.text.LineRenderer;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;

/** Reloads the configuration and the messages, clears the caches and restarts the gaze tasks without restarting the plugin. */
public final class ReloadSubCommand implements SubCommand {

    private final ConfigManager configManager;
    private final GazeService gazeService;
    private final HologramResolver resolver;
    private final LineRenderer lineRenderer;
    private final GazeTasks tasks;
    private final MessageProvider messages;
    private final Logger logger;

    public ReloadSubCommand(
            final ConfigManager configManager,
            final GazeService gazeService,
            final HologramResolver resolver,
            final LineRenderer lineRenderer,
            final GazeTasks tasks,
            final MessageProvider messages,
            final Logger logger) {
        this.configManager = Objects.requireNonNull(configManager, "configManager");
        this.gazeService = Objects.requireNonNull(gazeService, "gazeService");
        this.resolver = Objects.requireNonNull(resolver, "resolver");
        this.lineRenderer = Objects.requireNonNull(lineRenderer, "lineRenderer");
        this.tasks = Objects.requireNonNull(tasks, "tasks");
        this.messages = Objects.requireNonNull(messages, "messages");
        this.logger = Objects.requireNonNull(logger, "logger");
    }

    @Override
    public String name() {
        return "reload";
    }

    @Override
    public String permission() {
        return "sdstats.admin";
    }

    @Override
    public String usage() {
        return "reload";
    }

    /**
     * The steps run in a fixed order, and a failure skips the ones after it. ConfigManager assigns
     * its snapshot only after a complete read, so a throw from reload() leaves the previous
     * configuration current.
     */
    @Override
    public void execute(final CommandSender sender, final String label, final String[] args) {
        try {
            this.gazeService.clearAll();
            final PluginConfiguration configuration = this.configManager.reload();
            this.resolver.invalidateAll();
            this.lineRenderer.invalidate();
            this.messages.reload();
            // Started with the gaze settings of the snapshot just returned, not with a value read
            // back from ConfigManager.current().
            this.tasks.start(configuration.gaze());
            // Sent after messages.reload(), so it goes through the freshly loaded messages; the
            // count is the size of the new snapshot's definitions.
            this.messages.send(sender, "reload-success", "count", String.valueOf(configuration.definitions().size()));
        } catch (final RuntimeException exception) {
            // String.valueOf turns a null exception message into the text "null", so the error
            // placeholder always gets a value.
            this.messages.send(sender, "reload-failed", "error", String.valueOf(exception.getMessage()));
            this.logger.log(Level.SEVERE, "Could not reload the SDStats configuration", exception);
        }
    }
}
