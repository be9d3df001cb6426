package org.bukkit.command;

/** Stand-in for Paper's command: a name. */
public abstract class Command {

    private final String name;

    protected Command(final String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
