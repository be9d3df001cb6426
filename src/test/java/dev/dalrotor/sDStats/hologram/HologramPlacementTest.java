package dev.dalrotor.sDStats.hologram;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.dalrotor.sDStats.config.HologramProperties;

import java.io.File;
import java.io.StringReader;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class HologramPlacementTest {

    private final Server server = new Server(new File("target/unused"), "1.21.4");
    private final World world = this.server.createWorld("world");
    /**
     * The target stands at (10, 64, 10) facing yaw 90; the offset in every mode is (1, 2, 3).
     */
    private final Player target = this.server.join("Target", this.world, 10.0, 64.0, 10.0, 90.0F, 0.0F);

    private HologramPlacement.Anchor anchor(final String mode, final double viewerX, final double viewerZ) {
        final Player viewer = this.server.join("Viewer", this.world, viewerX, 64.0, viewerZ, 0.0F, 0.0F);
        final HologramProperties properties = HologramProperties.builder()
                .apply(YamlConfiguration.loadConfiguration(new StringReader(
                        "offset-mode: " + mode + "\noffset: {x: 1.0, y: 2.0, z: 3.0}")))
                .build();
        return new HologramPlacement().anchor(this.target, viewer, properties);
    }

    private static void assertAt(final double x, final double y, final double z, final HologramPlacement.Anchor anchor) {
        assertEquals(x, anchor.x(), 1e-9);
        assertEquals(y, anchor.y(), 1e-9);
        assertEquals(z, anchor.z(), 1e-9);
    }

    @Test
    void eachOffsetModeTurnsTheOffsetItsOwnWay() {
        // World mode adds the offset as is: (10 + 1, 64 + 2, 10 + 3).
        assertAt(11.0, 66.0, 13.0, this.anchor("world", 0.0, 0.0));
        // From a viewer to the south (-z), forward is +z and right is -x.
        assertAt(9.0, 66.0, 13.0, this.anchor("viewer", 10.0, 0.0));
        // From a viewer to the west (-x), forward is +x and right is +z.
        assertAt(13.0, 66.0, 11.0, this.anchor("viewer", 0.0, 10.0));
        // A viewer straight below the target gives no forward: world axes.
        assertAt(11.0, 66.0, 13.0, this.anchor("viewer", 10.0, 10.0));
        // The target faces yaw 90 (-x): right is -z.
        assertAt(7.0, 66.0, 9.0, this.anchor("target", 0.0, 0.0));
        // The anchor takes the target's world.
        assertEquals(this.world, this.anchor("target", 0.0, 0.0).world());
    }
}
