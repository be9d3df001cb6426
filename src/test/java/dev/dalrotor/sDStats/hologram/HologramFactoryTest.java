/*
 * Checks that HologramFactory.pruneOffline drops the cached hologram of a player who has quit.
 * Three players are online against two cached holograms. get returns the same hologram for a
 * viewer until it is pruned, and a new one afterwards.
 */
package dev.dalrotor.sDStats.hologram;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.dalrotor.sDStats.hologram.animation.FadeAnimation;
import dev.dalrotor.sDStats.hologram.packet.EntityIdAllocator;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class HologramFactoryTest {

    @Test
    void pruneDropsAnOfflineViewerEvenWithFewerEntriesThanOnlinePlayers() {
        final Server server = new Server(new File("target/unused"), "1.21.4");
        final World world = server.createWorld("world");
        final Player online = server.join("Online", world, 0, 64, 0, 0, 0);
        final Player gone = server.join("Gone", world, 2, 64, 0, 0, 0);
        server.join("Bystander", world, 4, 64, 0, 0, 0);
        // The packet sender discards everything, since only object identity is checked.
        final HologramFactory factory = new HologramFactory((to, packet) -> { }, new EntityIdAllocator(), FadeAnimation::new);
        final Hologram kept = factory.get(online);
        final Hologram stale = factory.get(gone);
        server.quit(gone);

        factory.pruneOffline();
        assertSame(kept, factory.get(online));
        // A fresh hologram for Gone shows its old entry was removed, and get still builds one for
        // an offline player.
        assertNotSame(stale, factory.get(gone));
    }
}
