package org.bukkit;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for a Paper world: a name, an id and the solid blocks that the host places, which block lines of sight.
 */
public final class World {

    private record Block(int x, int y, int z) {
    }

    private final String name;
    private final UUID uid = UUID.randomUUID();
    private final Set<Block> solid = new HashSet<>();

    World(final String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public UUID getUID() {
        return this.uid;
    }

    /** Host: places a solid block. */
    public void setSolid(final int x, final int y, final int z) {
        this.solid.add(new Block(x, y, z));
    }

    public boolean isSolid(final int x, final int y, final int z) {
        return this.solid.contains(new Block(x, y, z));
    }
}
