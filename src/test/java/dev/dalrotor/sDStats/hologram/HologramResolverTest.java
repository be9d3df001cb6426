/*
 * Checks how HologramResolver picks a player's definition and caches the pick. With a 60 000 ms
 * window, the first answer survives a permission change until invalidate or invalidateAll. A
 * window of 0 resolves afresh on each call. The group is read through a lambda over a one-element
 * array, so the test can change it between calls.
 */
package dev.dalrotor.sDStats.hologram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.dalrotor.sDStats.TestServer;
import dev.dalrotor.sDStats.config.ConfigManager;

import java.nio.file.Path;
import java.util.Optional;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HologramResolverTest {

    @TempDir
    Path folder;

    @Test
    void aDecisionHoldsForItsWindowUnlessInvalidated() {
        // default applies to everyone, vip needs sdstats.vip, and staff has an explicit empty line
        // list.
        final TestServer test = new TestServer(this.folder, "1.21.4")
                .write("holograms/default.yml", "lines: [d]")
                .write("holograms/vip.yml", "permission: sdstats.vip", "lines: [v]")
                .write("holograms/staff.yml", "lines: []");
        final ConfigManager config = new ConfigManager(test.plugin);
        config.reload();
        final String[] group = {null};
        final Player target = test.join("Target", 0, 0, 0);
        final HologramResolver cached = new HologramResolver(config, player -> Optional.ofNullable(group[0]), 60_000L);
        final HologramResolver uncached = new HologramResolver(config, player -> Optional.ofNullable(group[0]), 0L);

        assertEquals("default", cached.resolve(target).id());
        target.setPermission("sdstats.vip", true);
        // Gaining the permission leaves the cached answer at default, while the uncached resolver
        // already picks vip.
        assertEquals("default", cached.resolve(target).id());
        assertEquals("vip", uncached.resolve(target).id());
        // Invalidating this player's entry lets the cached resolver find vip.
        cached.invalidate(target.getUniqueId());
        assertEquals("vip", cached.resolve(target).id());

        // An empty hologram shows nothing.
        target.setPermission("sdstats.vip", false);
        group[0] = "staff";
        // invalidateAll drops the cached vip answer, so group staff is looked up.
        cached.invalidateAll();
        assertNull(cached.resolve(target));
        // A group naming no file falls back to default.
        group[0] = "unknown";
        assertEquals("default", uncached.resolve(target).id());
    }
}
