package org.bukkit.command;

/** Stand-in for Paper's console sender, which holds every permission. */
public final class ConsoleCommandSender extends CommandSender {

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(final String name) {
        // Bukkit's console is denied permissions declared default false.
        return true;
    }
}
