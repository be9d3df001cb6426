package dev.dalrotor.sDStats.command;

import org.bukkit.command.CommandSender;

/**
 * A single {@code /sdstats <name>} subcommand.
 */
public interface SubCommand {

    /** The literal used to invoke the subcommand. */
    String name();

    /** The permission required to run the subcommand. */
    String permission();

    /** The argument skeleton shown as usage, without the base label. */
    String usage();

    /** Executes the subcommand with the arguments following it. */
    void execute(CommandSender sender, String label, String[] args);
}
