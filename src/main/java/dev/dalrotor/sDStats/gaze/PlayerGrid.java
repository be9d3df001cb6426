package dev.dalrotor.sDStats.gaze;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * A reusable uniform spatial grid over the online players.
 * {@link #rebuild} re-indexes the population once per scan; each viewer
 * then collects its neighbourhood with {@link #collectNear}.
 *
 * <p>The grid is keyed by world so neighbourhoods never cross worlds, and
 * its cells are square on the horizontal plane (Y is resolved by the
 * tracker's 3D test).
 *
 * <p>Everything here runs on the main thread, so the per-cell lists are
 * recycled through a pool instead of being reallocated every scan.
 */
public final class PlayerGrid {

    /** Horizontal edge of one grid cell, in blocks. */
    private static final int CELL_SIZE = 16;

    // World UID → cell key → players in that cell.
    private final Map<UUID, Map<Long, List<Player>>> byWorld = new HashMap<>();
    // Emptied cell lists kept for reuse.
    private final Deque<List<Player>> pool = new ArrayDeque<>();

    /**
     * Re-indexes the online players: all existing cells go back to the
     * pool and are reused for the new positions. Per-world cell maps are
     * kept and reused.
     *
     * @param players the online players
     */
    public void rebuild(final Collection<? extends Player> players) {
        // Cells are returned to the pool and world maps emptied but kept, so a steady population
        // allocates nothing.
        for (final Map<Long, List<Player>> world : this.byWorld.values()) {
            for (final List<Player> cell : world.values()) {
                cell.clear();
                this.pool.push(cell);
            }
            world.clear();
        }
        for (final Player player : players) {
            final Map<Long, List<Player>> world = this.byWorld.computeIfAbsent(
                player.getWorld().getUID(),
                id -> new HashMap<>()
            );
            final long cell = key(cell(player.getX()), cell(player.getZ()));
            List<Player> bucket = world.get(cell);
            if (bucket == null) {
                // A pooled list is taken when available; otherwise a new one is created.
                bucket = this.pool.isEmpty() ? new ArrayList<>() : this.pool.pop();
                world.put(cell, bucket);
            }
            bucket.add(player);
        }
    }

    /**
     * Fills {@code out} with the players in the same world whose cells lie
     * within {@code reach} blocks (rounded up to whole cells) of the
     * position's cell.
     *
     * @param world the viewer's world; {@code null} leaves {@code out} empty
     * @param x the viewer's X coordinate
     * @param z the viewer's Z coordinate
     * @param reach the search radius (see {@link GazeTracker#reach})
     * @param out destination list, cleared first
     */
    public void collectNear(final World world, final double x, final double z, final double reach, final List<Player> out) {
        out.clear();
        if (world == null) {
            return;
        }
        final Map<Long, List<Player>> cells = this.byWorld.get(world.getUID());
        if (cells == null || cells.isEmpty()) {
            return;
        }
        // The radius rounds up, e.g. a reach of 13.6 gives 1 cell, so a 3 × 3 block of cells is
        // scanned.
        final int radius = (int) Math.ceil(reach / CELL_SIZE);
        final int centerCellX = cell(x);
        final int centerCellZ = cell(z);
        for (int cellX = centerCellX - radius; cellX <= centerCellX + radius; cellX++) {
            for (int cellZ = centerCellZ - radius; cellZ <= centerCellZ + radius; cellZ++) {
                final List<Player> bucket = cells.get(key(cellX, cellZ));
                if (bucket != null) {
                    // Candidates can lie up to a cell beyond the reach; the tracker's distance
                    // tests filter them.
                    out.addAll(bucket);
                }
            }
        }
    }

    /**
     * Empties the grid and the recycle pool; the next scan re-indexes from
     * the live population.
     */
    public void clear() {
        this.byWorld.clear();
        this.pool.clear();
    }

    private static int cell(final double coordinate) {
        // Floor, not truncation, so -1 falls in cell -1 rather than cell 0, keeping cells uniform
        // across the origin.
        return (int) Math.floor(coordinate / CELL_SIZE);
    }

    // Packs the cell X into the high and the cell Z into the low 32 bits.
    private static long key(final int cellX, final int cellZ) {
        // Masking cellZ stops a negative value's sign extension from overwriting the X half.
        return ((long) cellX << 32) | ((long) cellZ & 0xFFFFFFFFL);
    }

}
