/*
 * Implements the toggle subcommand: a player flips their own hologram visibility in
 * ViewPreferences. Switching it off also clears that player in GazeService before the confirmation
 * message is sent.
 */
package dev.dalrotor.sDStats.command;

import dev.dalrotor.sDStats.gaze.GazeService;
import dev.dalrotor.sDStats.message.MessageProvider;
import dev.dalrotor.sDStats.preference.ViewPreferences;

import java.util.Objects;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** Toggles whether a player sees holograms at all. */
public final class ToggleSubCommand implements SubCommand {

    private final ViewPreferences preferences;
    private final GazeService gazeService;
    private final MessageProvider messages;

    public ToggleSubCommand(
            final ViewPreferences preferences,
            final GazeService gazeService,
            final MessageProvider messages) {
        this.preferences = Objects.requireNonNull(preferences, "preferences");
        this.gazeService = Objects.requireNonNull(gazeService, "gazeService");
        this.messages = Objects.requireNonNull(messages, "messages");
    }

    @Override
    public String name() {
        return "toggle";
    }

    @Override
    public String permission() {
        return "sdstats.toggle";
    }

    @Override
    public String usage() {
        return "toggle";
    }

    @Override
    public void execute(final CommandSender sender, final String label, final String[] args) {
        // Preferences are keyed by player UUID, so console and other non-player senders only get
        // the players-only message.
        if (!(sender instanceof Player player)) {
            this.messages.send(sender, "players-only");
            return;
        }

        final boolean enabled = this.preferences.toggle(player.getUniqueId());
        // toggle() returns the new state, so false means the player just turned holograms off;
        // only that direction clears the gaze state.
        if (!enabled) {
            this.gazeService.clear(player);
        }
        this.messages.send(sender, enabled ? "toggle-enabled" : "toggle-disabled");
    }
}
