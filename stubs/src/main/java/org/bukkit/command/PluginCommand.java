package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

/** Stand-in for a command that a plug-in declares in its plugin.yml; it hands a command line to its executor. */
public final class PluginCommand extends Command {

    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(final Plugin owner) {
        this.owner = owner;
    }

    public Plugin getPlugin() {
        return this.owner;
    }

    public void setExecutor(final CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(final TabCompleter completer) {
        this.completer = completer;
    }

    /** Host: runs the command; a disabled plug-in or one with no executor handles nothing. */
    public boolean execute(final CommandSender sender, final String label, final String[] args) {
        // Bukkit throws for a disabled owner and defaults the executor to the plug-in.
        if (!this.owner.isEnabled() || this.executor == null) {
            return false;
        }
        return this.executor.onCommand(sender, this, label, args);
    }

    /** Host: the completions of the tab completer, or none. */
    public List<String> tabComplete(final CommandSender sender, final String label, final String[] args) {
        if (!this.owner.isEnabled() || this.completer == null) {
            return List.of();
        }
        final List<String> offered = this.completer.onTabComplete(sender, this, label, args);
        return offered == null ? List.of() : offered;
    }
}
