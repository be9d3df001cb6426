/*
 * Routes /sdstats to the first listed subcommand whose name equals the first argument, ignoring
 * case, and checks that subcommand's permission before passing it the remaining arguments. A
 * missing or unmatched name answers with every subcommand's usage through the message provider,
 * and a refused permission sends the no-permission message. Tab completion offers names only for
 * the first argument, filtered by the typed prefix and the sender's permissions. List order
 * decides the order of the usage text and which of two same-named subcommands wins.
 */
package dev.dalrotor.sDStats.command;

import dev.dalrotor.sDStats.message.MessageProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.StringJoiner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/** The {@code /sdstats} command: hands {@code /sdstats <name> [args]} to the subcommand of that name. */
public final class SDStatsCommand implements CommandExecutor, TabCompleter {

    private final List<SubCommand> subCommands;
    private final MessageProvider messages;

    public SDStatsCommand(final List<SubCommand> subCommands, final MessageProvider messages) {
        // List.copyOf keeps a fixed snapshot and throws on a null element, so a null subcommand
        // fails here rather than during a command.
        this.subCommands = List.copyOf(Objects.requireNonNull(subCommands, "subCommands"));
        this.messages = Objects.requireNonNull(messages, "messages");
    }

    @Override
    public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
        // An empty argument array and an unknown name both leave this null, so both reach the
        // usage reply.
        final SubCommand subCommand = args.length == 0 ? null : this.find(args[0]);
        // No name or an unknown one shows every subcommand's usage.
        if (subCommand == null) {
            final StringJoiner usages = new StringJoiner(" | ");
            for (final SubCommand each : this.subCommands) {
                usages.add(each.usage());
            }
            // The usage placeholder holds the usages joined by " | "; with reload and toggle
            // registered this gives "reload | toggle".
            this.messages.send(sender, "usage", "label", label, "usage", usages.toString());
            // Every branch returns true, so Bukkit never adds its own usage text to these replies.
            return true;
        }
        // Permission is checked only after a name matches, so an unknown name always gets the
        // usage reply, never a refusal.
        if (!sender.hasPermission(subCommand.permission())) {
            this.messages.send(sender, "no-permission");
            return true;
        }
        // The subcommand gets the arguments after its name; for "/sdstats reload"
        // copyOfRange(args, 1, 1) is an empty array.
        subCommand.execute(sender, label, Arrays.copyOfRange(args, 1, args.length));
        return true;
    }

    @Override
    public List<String> onTabComplete(final CommandSender sender, final Command command, final String label, final String[] args) {
        final List<String> names = new ArrayList<>();
        // Only the subcommand name is completed, and only among those the sender may run.
        if (args.length != 1) {
            // "sdstats reload " arrives as two arguments, the second empty, so nothing is
            // completed past the name.
            return names;
        }
        // Only the typed text is lower-cased with the root locale, so "R" finds "reload", but a
        // name containing capitals could never match.
        final String typed = args[0].toLowerCase(Locale.ROOT);
        for (final SubCommand subCommand : this.subCommands) {
            if (subCommand.name().startsWith(typed) && sender.hasPermission(subCommand.permission())) {
                names.add(subCommand.name());
            }
        }
        return names;
    }

    /**
     * A linear scan in list order that returns the first name equal to the argument ignoring case,
     * or null when none is equal.
     */
    private SubCommand find(final String name) {
        for (final SubCommand subCommand : this.subCommands) {
            if (subCommand.name().equalsIgnoreCase(name)) {
                return subCommand;
            }
        }
        return null;
    }
}
