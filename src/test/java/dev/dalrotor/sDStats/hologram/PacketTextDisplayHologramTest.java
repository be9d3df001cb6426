/*
 * Checks which packets PacketTextDisplayHologram sends for one viewer, collecting them in a list
 * through the sender lambda. Nothing goes out before show, and show spawns the entity. update and
 * move send only on a real change, and a second show teleports and renders again. hide lets a
 * fade-out run over ticks before the destroy packet, unless fade-out is zero or the viewer is
 * gone.
 */
package dev.dalrotor.sDStats.hologram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import dev.dalrotor.sDStats.config.HologramProperties;
import dev.dalrotor.sDStats.hologram.animation.FadeAnimation;
import dev.dalrotor.sDStats.hologram.packet.EntityIdAllocator;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.PacketWrapper;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.play.server.WrapperPlayServerDestroyEntities;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.play.server.WrapperPlayServerEntityMetadata;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.play.server.WrapperPlayServerEntityTeleport;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.play.server.WrapperPlayServerSpawnEntity;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class PacketTextDisplayHologramTest {

    private final Server server = new Server(new File("target/unused"), "1.21.4");
    private final World world = this.server.createWorld("world");
    private final Player viewer = this.server.join("Viewer", this.world, 0, 64, 0, 0, 0);
    private final List<PacketWrapper<?>> sent = new ArrayList<>();
    private final PacketTextDisplayHologram hologram = new PacketTextDisplayHologram(
            (to, packet) -> this.sent.add(packet), this.viewer, new EntityIdAllocator(), new FadeAnimation());

    /**
     * Wraps the given entries in a properties map, so an empty string gives the builder's
     * defaults.
     */
    private static HologramProperties properties(final String yaml) {
        return HologramProperties.builder()
                .apply(YamlConfiguration.loadConfiguration(new StringReader("properties: {" + yaml + "}")))
                .build();
    }

    private PacketWrapper<?> lastSent() {
        return this.sent.get(this.sent.size() - 1);
    }

    @Test
    void onlyChangedTextAndRealMovesAreSent() {
        // update and move before any show send nothing.
        this.hologram.update(List.of(Component.text("early")));
        this.hologram.move(this.world, 1, 1, 1);
        assertEquals(List.of(), this.sent);

        // show sends the spawn first. Repeating the same lines and moving 0.019 blocks add
        // nothing, so the count stays at 2.
        this.hologram.show(List.of(Component.text("a"), Component.text("b")), properties(""), this.world, 0, 64, 0);
        assertInstanceOf(WrapperPlayServerSpawnEntity.class, this.sent.get(0));
        this.hologram.update(List.of(Component.text("a"), Component.text("b")));
        this.hologram.move(this.world, 0.019, 64, 0);
        assertEquals(2, this.sent.size());

        // New text sends one metadata packet with a single entry.
        this.hologram.update(List.of(Component.text("c")));
        assertEquals(1, assertInstanceOf(WrapperPlayServerEntityMetadata.class, this.lastSent()).entityMetadata().size());
        // From x 0, a move of 0.02 blocks sends a teleport, where 0.019 did not.
        this.hologram.move(this.world, 0.02, 64, 0);
        assertInstanceOf(WrapperPlayServerEntityTeleport.class, this.lastSent());
        // The same coordinates in another world also count as a move, which makes the fifth
        // packet.
        this.hologram.move(this.server.createWorld("other"), 0.02, 64, 0);
        assertEquals(5, this.sent.size());

        // A second show of a spawned entity teleports it and renders again, without a second spawn.
        this.hologram.show(List.of(Component.text("c")), properties(""), this.world, 5, 64, 5);
        // That show adds a teleport and one render packet, 7 in all. The teleport at index 5
        // carries x 5.
        assertEquals(7, this.sent.size());
        assertEquals(5.0, assertInstanceOf(WrapperPlayServerEntityTeleport.class, this.sent.get(5)).location().x());
        assertEquals(1, this.sent.stream().filter(WrapperPlayServerSpawnEntity.class::isInstance).count());
    }

    @Test
    void hideFadesOutFirstUnlessThereIsNoFadeOutOrNoViewer() {
        // With fade-in 0 and no lines, show and the first tick send 2 packets together.
        this.hologram.show(List.of(), properties("fade-in: 0, fade-out: 2"), this.world, 0, 64, 0);
        this.hologram.tick();
        assertEquals(2, this.sent.size());
        // After hide with fade-out 2, the second tick sends metadata and the third sends the
        // destroy. A fourth tick and destroy() add nothing, leaving 5 packets.
        this.hologram.hide();
        this.hologram.tick();
        this.hologram.tick();
        assertInstanceOf(WrapperPlayServerEntityMetadata.class, this.lastSent());
        this.hologram.tick();
        assertInstanceOf(WrapperPlayServerDestroyEntities.class, this.lastSent());
        this.hologram.tick();
        this.hologram.destroy();
        assertEquals(5, this.sent.size());

        // With fade-out 0, hide destroys at once.
        this.hologram.show(List.of(), properties("fade-out: 0"), this.world, 0, 64, 0);
        this.hologram.hide();
        assertInstanceOf(WrapperPlayServerDestroyEntities.class, this.lastSent());

        this.hologram.show(List.of(), properties("fade-out: 5"), this.world, 0, 64, 0);
        // With the viewer disconnected, hide skips the 5-tick fade and destroys at once.
        this.viewer.disconnect();
        this.hologram.hide();
        assertInstanceOf(WrapperPlayServerDestroyEntities.class, this.lastSent());
    }
}
