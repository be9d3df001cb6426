package com.sk89q.worldguard.protection.flags.registry;

/** Stand-in for WorldGuard's error when a flag name is already taken. */
public class FlagConflictException extends IllegalStateException {

    public FlagConflictException(final String message) {
        super(message);
    }
}
