package com.sk89q.worldguard.protection.flags;

/** Stand-in for a WorldGuard flag: a name that regions set a value for. */
public abstract class Flag<T> {

    private final String name;

    protected Flag(final String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }
}
