/*
 * Checks the two parts of gaze tracking on a bare test server. GazeTracker.findTarget picks, from
 * a list of candidates, the nearest player on the viewer's line of sight within reach. PlayerGrid
 * buckets players into cells per world, so collectNear returns those in the cells around a point.
 * Both use the default GazeSettings, and the reach GazeTracker derives from them is passed as the
 * radius of the grid search.
 */
package dev.dalrotor.sDStats.gaze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.dalrotor.sDStats.config.GazeSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class GazeGeometryTest {

    private final Server server = new Server(new File("target/unused"), "1.21.4");
    private final World world = this.server.createWorld("world");
    private final GazeSettings settings = GazeSettings.defaults();

    private Player at(final String name, final double x, final double z, final float yaw) {
        return this.server.join(name, this.world, x, 64.0, z, yaw, 0.0F);
    }

    @Test
    void theNearestPlayerOnTheRayWithinReachIsTheTarget() {
        // Everyone stands at x 0.5 facing yaw 0, which is +z. Near is 2 blocks ahead of the
        // viewer, Far 4 ahead, and Behind 2 back.
        final Player viewer = this.at("Viewer", 0.5, 0.5, 0.0F);
        final Player near = this.at("Near", 0.5, 2.5, 0.0F);
        final Player far = this.at("Far", 0.5, 4.5, 0.0F);
        final Player behind = this.at("Behind", 0.5, -1.5, 0.0F);
        final GazeTracker tracker = new GazeTracker();

        // The viewer itself and Behind are skipped, and list order does not matter: Near wins as
        // the closer one.
        assertSame(near, tracker.findTarget(viewer, this.settings, List.of(viewer, far, behind, near)));
        // Moving Near one block sideways takes it off the ray, so Far becomes the target.
        near.setPosition(1.5, 64.0, 2.5);
        assertSame(far, tracker.findTarget(viewer, this.settings, List.of(far, near)));
        // The front of the grown hitbox lies 6.05 blocks ahead: beyond a 6 block reach.
        far.setPosition(0.5, 64.0, 7.0);
        assertNull(tracker.findTarget(viewer, this.settings, List.of(far, behind)));
        // At z 6.9 the hitbox front lies 5.95 blocks ahead, inside reach, so Far is found again.
        far.setPosition(0.5, 64.0, 6.9);
        assertSame(far, tracker.findTarget(viewer, this.settings, List.of(far)));
    }

    @Test
    void theGridCollectsNeighbourCellsAcrossTheOriginAndOnlyInTheSameWorld() {
        // Cells are 16 blocks: the viewer is in cell (-1, -1), so cells -2 to 0 are searched.
        final Player viewer = this.at("Viewer", -1.0, -1.0, 0.0F);
        // With 16-block cells, FarCorner at -31 falls in cell -2 and Origin at 14 in cell 0, at
        // opposite corners of the searched cells. Outside at x 17 falls in cell 1, one past them.
        final Player farCorner = this.at("FarCorner", -31.0, -31.0, 0.0F);
        final Player origin = this.at("Origin", 14.0, 14.0, 0.0F);
        final Player outside = this.at("Outside", 17.0, 1.0, 0.0F);
        // Elsewhere stands at the viewer's own spot but in another world, so only the world check
        // keeps it out.
        final Player elsewhere = this.server.join("Elsewhere", this.server.createWorld("other"), -1, 64, -1, 0, 0);
        final PlayerGrid grid = new PlayerGrid();
        grid.rebuild(List.of(viewer, farCorner, origin, outside, elsewhere));

        final List<Player> near = new ArrayList<>();
        // collectNear appends into the given list. Comparing as sets ignores order, and the viewer
        // itself is among the results.
        grid.collectNear(this.world, viewer.getX(), viewer.getZ(), GazeTracker.reach(this.settings), near);
        assertEquals(Set.of(viewer, farCorner, origin), Set.copyOf(near));
    }
}
