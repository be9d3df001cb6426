package com.sk89q.worldguard.protection.regions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.World;

/** Stand-in for WorldGuard's region container: the regions of every world, and queries over them. */
public final class RegionContainer {

    private final List<ProtectedRegion> regions = new CopyOnWriteArrayList<>();

    /** Host: adds the region of blocks from one corner to the other, both included. */
    public ProtectedRegion addRegion(final World world, final int x1, final int y1, final int z1, final int x2,
            final int y2, final int z2) {
        final ProtectedRegion region = new ProtectedRegion(world,
                new int[] {Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2)},
                new int[] {Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2)});
        this.regions.add(region);
        return region;
    }

    public RegionQuery createQuery() {
        return new RegionQuery(this.regions);
    }
}
