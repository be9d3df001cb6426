package com.sk89q.worldguard.protection.flags.registry;

import com.sk89q.worldguard.protection.flags.Flag;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for WorldGuard's flag registry: one flag per name, whatever its case. */
public final class FlagRegistry {

    private final Map<String, Flag<?>> flags = new ConcurrentHashMap<>();

    /**
     * Accepts flags at any time; WorldGuard's registry refuses them once it is initialised.
     */
    public void register(final Flag<?> flag) {
        if (this.flags.putIfAbsent(flag.getName().toLowerCase(Locale.ROOT), flag) != null) {
            throw new FlagConflictException("A flag named " + flag.getName() + " already exists");
        }
    }

    public Flag<?> get(final String name) {
        return this.flags.get(name.toLowerCase(Locale.ROOT));
    }
}
