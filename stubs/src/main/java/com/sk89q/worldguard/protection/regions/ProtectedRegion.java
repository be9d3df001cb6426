package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.protection.flags.StateFlag;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;

/** Stand-in for a WorldGuard region: a box of blocks in a world, with the flag states that the host sets. */
public final class ProtectedRegion {

    private final World world;
    private final int[] min;
    private final int[] max;
    private final Map<StateFlag, StateFlag.State> flags = new HashMap<>();

    ProtectedRegion(final World world, final int[] min, final int[] max) {
        this.world = world;
        this.min = min;
        this.max = max;
    }

    public void setFlag(final StateFlag flag, final StateFlag.State state) {
        this.flags.put(flag, state);
    }

    public StateFlag.State getFlag(final StateFlag flag) {
        return this.flags.get(flag);
    }

    /** Whether the block at the location lies in this region. */
    public boolean contains(final Location location) {
        final double[] point = {location.x(), location.y(), location.z()};
        for (int axis = 0; axis < 3; axis++) {
            final int block = (int) Math.floor(point[axis]);
            if (block < this.min[axis] || block > this.max[axis]) {
                return false;
            }
        }
        return location.world() == this.world;
    }
}
