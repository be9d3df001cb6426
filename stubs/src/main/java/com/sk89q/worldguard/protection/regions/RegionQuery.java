package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.StateFlag;

import java.util.List;

/** Stand-in for WorldGuard's region query. */
public final class RegionQuery {

    private final List<ProtectedRegion> regions;

    RegionQuery(final List<ProtectedRegion> regions) {
        this.regions = regions;
    }

    /**
     * Whether every flag is allowed at the location: a DENY in any region there wins, an ALLOW beats the flag's
     * default, and with neither the default answers.
     */
    public boolean testState(final Location location, final LocalPlayer player, final StateFlag... flags) {
        // Ignores the player and region priority, which WorldGuard weighs.
        for (final StateFlag flag : flags) {
            boolean allowed = flag.getDefault();
            for (final ProtectedRegion region : this.regions) {
                if (!region.contains(location) || region.getFlag(flag) == null) {
                    continue;
                }
                if (region.getFlag(flag) == StateFlag.State.DENY) {
                    return false;
                }
                allowed = true;
            }
            if (!allowed) {
                return false;
            }
        }
        return true;
    }
}
