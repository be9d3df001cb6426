package com.sk89q.worldguard.protection.flags;

/** Stand-in for WorldGuard's allow/deny flag, with the answer it gives where no region sets it. */
public class StateFlag extends Flag<StateFlag.State> {

    public enum State {
        ALLOW,
        DENY
    }

    private final boolean defaultValue;

    public StateFlag(final String name, final boolean defaultValue) {
        super(name);
        this.defaultValue = defaultValue;
    }

    public boolean getDefault() {
        return this.defaultValue;
    }
}
