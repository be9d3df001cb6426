/*
 * Runs the hologram feature end to end: a viewer looking at a nearby target gets a text display
 * spawned, moved and faded by packets; the chosen hologram follows permission, then Vault primary
 * group, then the default; PlaceholderAPI values resolve per target and per viewer, with only
 * changed text sent again; and a set of rules keeps holograms hidden. Each test builds its own
 * server in a temporary folder, loading the named plugins, advances it tick by tick and inspects
 * each viewer's received packets. The AfterEach hook stops the server.
 */
package dev.dalrotor.sDStats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eternalcode.combat.EternalCombatProvider;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.StateFlag;

import dev.dalrotor.sDStats.libs.packetevents.api.protocol.entity.data.EntityData;
import dev.dalrotor.sDStats.libs.packetevents.api.protocol.player.User;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.PacketWrapper;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.play.server.WrapperPlayServerDestroyEntities;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.play.server.WrapperPlayServerEntityMetadata;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.play.server.WrapperPlayServerEntityTeleport;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.play.server.WrapperPlayServerSpawnEntity;

import ink.kotori.justCombat.JustCombat;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.chancesd.pvpmanager.player.CombatPlayer;
import me.clip.placeholderapi.PlaceholderAPI;
import net.milkbowl.vault.permission.Permission;
import net.milkbowl.vault.permission.PrimaryGroups;
import nl.marido.deluxecombat.api.DeluxeCombatAPI;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HologramJobsTest {

    @TempDir
    Path folder;

    private TestServer test;

    @AfterEach
    void stop() {
        this.test.stop();
    }

    @Test
    void aLookedAtPlayerGetsAHologramThatFadesInFollowsAndFadesOut() {
        this.test = TestServer.start(this.folder);
        final Player[] pair = this.test.pair("Alex", "Steve", 0.5);
        final User client = TestServer.user(pair[0]);

        // Six ticks cover the scan that spawns the hologram and the fade-in that follows.
        this.test.tick(6);
        final WrapperPlayServerSpawnEntity spawn = TestServer.packets(client, WrapperPlayServerSpawnEntity.class).get(0);
        // Offset 0.7 to the right of a viewer looking along +z is towards -x; 1.8 up.
        assertEquals(-0.2, spawn.location().x(), 1e-9);
        // From the target at x 0.5, y 64, z 3.5, the x is 0.5 minus the 0.7 offset and the y is 64
        // plus 1.8.
        assertEquals(65.8, spawn.location().y(), 1e-9);
        assertEquals(3.5, spawn.location().z(), 1e-9);
        // Placeholders reach the client as written in this server, which loads no PlaceholderAPI.
        assertTrue(TestServer.text(pair[0]).startsWith("%player_name%\nWorld: %player_world%"));
        // A linear fade over four ticks to 255: 255 × 0.25 = 63.75 rounds to 64, 255 × 0.5 = 127.5
        // rounds to 128, and 255 × 0.75 = 191.25 rounds to 191.
        assertEquals(List.of(0, 64, 128, 191, 255), opacities(client));

        // Moving the target one block along z must send a teleport, not a respawn.
        pair[1].setPosition(0.5, 64.0, 4.5);
        this.test.tick(2);
        assertEquals(4.5, TestServer.packets(client, WrapperPlayServerEntityTeleport.class).get(0).location().z(), 1e-9);

        // Turning the viewer away ends the gaze, and the exit mirrors the entrance down to 0 from
        // full level.
        pair[0].setRotation(90.0F, 0.0F);
        this.test.tick(8);
        assertEquals(List.of(0, 64, 128, 191, 255, 191, 128, 64, 0), opacities(client));
        final List<PacketWrapper<?>> packets = client.getReceivedPackets();
        // The last packet of all destroys the same entity id that was spawned, so the fade-out
        // finished with a despawn.
        assertEquals(spawn.entityId(),
                assertInstanceOf(WrapperPlayServerDestroyEntities.class, packets.get(packets.size() - 1)).entityIds()[0]);
    }

    @Test
    void theHologramFollowsPermissionThenVaultGroupThenDefault() {
        // default and builder need no permission; vip needs sdstats.vip at priority 10; mvp
        // inherits vip's lines, needs sdstats.mvp at priority 20 and sets text opacity to 200.
        this.test = new TestServer(this.folder, "1.21.4", "Vault")
                .write("holograms/default.yml", "lines: [default]")
                .write("holograms/vip.yml", "permission: sdstats.vip", "priority: 10", "lines: [vip]")
                .write("holograms/mvp.yml", "inherit: vip", "permission: sdstats.mvp", "priority: 20",
                        "properties: {text-opacity: 200}")
                .write("holograms/builder.yml", "lines: [builder]")
                .enable();
        final Player[] vip = this.test.pair("V1", "Vip", 0.5);
        // Each pair stands 100 blocks further along x, so no viewer sees another pair's target.
        final Player[] both = this.test.pair("V2", "Both", 100.5);
        final Player[] builder = this.test.pair("V3", "Builder", 200.5);
        final Player[] plain = this.test.pair("V4", "Plain", 300.5);
        vip[1].setPermission("sdstats.vip", true);
        both[1].setPermission("sdstats.vip", true);
        both[1].setPermission("sdstats.mvp", true);
        // The Vault permission provider in this server also implements PrimaryGroups, which sets
        // each target's primary group.
        final PrimaryGroups groups = (PrimaryGroups) Bukkit.getServicesManager().getRegistration(Permission.class)
                .getProvider();
        groups.setPrimaryGroup(builder[1], "Builder");
        // This target also holds both permissions, so the group should lose to them; the plain
        // target's group has no file.
        groups.setPrimaryGroup(both[1], "builder");
        groups.setPrimaryGroup(plain[1], "nobody");

        this.test.tick(8);
        assertEquals("vip", TestServer.text(vip[0]));
        // With both permissions, mvp's higher priority wins; its lines come from vip, so the text
        // reads vip.
        assertEquals("vip", TestServer.text(both[0]));
        // The fifth opacity, the end of the fade-in, is mvp's 200 instead of 255.
        assertEquals(200, opacities(TestServer.user(both[0])).get(4));
        // A group written "Builder" finds builder.yml, so the group-to-file match ignores case.
        assertEquals("builder", TestServer.text(builder[0]));
        // A group with no hologram file falls back to the default.
        assertEquals("default", TestServer.text(plain[0]));
    }

    @Test
    void placeholdersShowEachTargetsAndEachViewersValuesAndOnlyChangesAreSent() {
        final Map<String, String> kills = new HashMap<>(Map.of("Steve", "3"));
        // The player expansion returns the name, kills reads the mutable map, and the relational
        // seen returns the first player, then the second.
        PlaceholderAPI.registerExpansion("player", (player, params) -> player.getName());
        PlaceholderAPI.registerExpansion("kills", (player, params) -> kills.get(player.getName()));
        PlaceholderAPI.registerRelationalExpansion("seen", (one, two, params) -> one.getName() + ">" + two.getName());
        this.test = new TestServer(this.folder, "1.21.4", "PlaceholderAPI")
                .write("holograms/default.yml", "lines:", "  - '%player_name%: %kills_total%'",
                        "  - '%rel_seen_by% %unknown_value%'")
                .enable();
        final Player[] pair = this.test.pair("Alex", "Steve", 0.5);
        // Sam stands beyond the target, facing back at yaw 180, so the target has two viewers.
        final Player other = this.test.join("Sam", 0.5, 6.5, 180.0F);

        this.test.tick(10);
        // Ordinary placeholders resolve against the target; the relational one gets the viewer
        // first, then the target; %unknown_value% has no expansion and stays as written.
        assertEquals("Steve: 3\nAlex>Steve %unknown_value%", TestServer.text(pair[0]));
        assertEquals("Steve: 3\nSam>Steve %unknown_value%", TestServer.text(other));

        // Only the kills value changes, so only the text should be resent.
        kills.put("Steve", "4");
        final int before = TestServer.packets(pair[0]).size();
        this.test.tick(10);
        final List<PacketWrapper<?>> sent = TestServer.packets(pair[0]).subList(before, TestServer.packets(pair[0]).size());
        final List<EntityData<?>> update = assertInstanceOf(WrapperPlayServerEntityMetadata.class, sent.get(0))
                .entityMetadata();
        // Exactly one packet, a metadata update whose first entry is index 23, the text.
        assertEquals(1, sent.size());
        assertEquals(23, update.get(0).index());
        assertEquals("Steve: 4\nAlex>Steve %unknown_value%", TestServer.text(pair[0]));

        this.test.tick(10);
        // Ten more ticks with unchanged values send nothing new.
        assertEquals(before + 1, TestServer.packets(pair[0]).size());
    }

    @Test
    void hiddenWhereTheRulesSaySo() {
        // The see permission is required, the Nether world is disabled, and hiding while tagged is
        // switched off for DeluxeCombat alone.
        this.test = new TestServer(this.folder, "1.21.4", "WorldGuard", "PvPManager", "DeluxeCombat", "EternalCombat",
                "JustCombat")
                .write("config.yml", "gaze: {require-see-permission: true}", "disabled-worlds: [Nether]",
                        "combat: {hide-while-tagged: {deluxecombat: false}}")
                .enable();
        final Player[] shown = this.test.pair("Shown", "T0", 0.5);
        // Created as "nether" yet expected hidden under "Nether", so the world list is matched
        // ignoring case.
        final World nether = this.test.server.createWorld("nether");
        final Player[] disabledWorld = {this.test.server.join("InNether", nether, 0.5, 64, 0.5, 0, 0),
            this.test.server.join("T1", nether, 0.5, 64, 3.5, 180, 0)};
        final Player[] toggled = this.test.pair("Toggled", "T2", 100.5);
        this.test.run(toggled[0], "sdstats toggle");
        final Player[] unseeing = this.test.pair("Unseeing", "T3", 200.5);
        // Without sdstats.see this viewer is refused holograms, since the config requires that
        // permission.
        unseeing[0].setPermission("sdstats.see", false);
        final Player[] pvp = this.test.pair("PvpTagged", "T4", 300.5);
        CombatPlayer.get(pvp[0]).setInCombat(true);
        final Player[] eternal = this.test.pair("EternalTagged", "T5", 400.5);
        EternalCombatProvider.provide().getFightManager().setInCombat(eternal[0].getUniqueId(), true);
        final Player[] just = this.test.pair("JustTagged", "T6", 500.5);
        JavaPlugin.getPlugin(JustCombat.class).getCombatManager().setInCombat(just[0], true);
        final Player[] deluxe = this.test.pair("DeluxeTaggedKeyOff", "T7", 600.5);
        // Tagged by DeluxeCombat, but that key is off, so this viewer still sees the hologram.
        DeluxeCombatAPI.setInCombat(deluxe[0], true);
        final Player[] denied = this.test.pair("InDenyRegion", "T8", 700.5);
        // A DENY region on the sdstats-holograms flag spanning x 690 to 710, so it covers only the
        // pair at x 700.5.
        WorldGuard.getInstance().getPlatform().getRegionContainer().addRegion(this.test.world, 690, 0, -10, 710, 255, 0)
                .setFlag((StateFlag) WorldGuard.getInstance().getFlagRegistry().get("sdstats-holograms"),
                        StateFlag.State.DENY);
        final Player[] sneaking = this.test.pair("SeesSneaker", "T9", 800.5);
        sneaking[1].setSneaking(true);
        final Player[] spectator = this.test.pair("SeesSpectator", "T10", 900.5);
        spectator[1].setGameMode(GameMode.SPECTATOR);
        final Player[] walled = this.test.pair("SeesWall", "T11", 1000.5);
        // A solid block between the viewer and the target at x 1000 blocks the line of sight.
        this.test.world.setSolid(1000, 65, 2);
        // This target stands seven blocks from its viewer, further than the other pairs' three.
        final Player[] far = {this.test.join("SeesFar", 1100.5, 0.5, 0.0F), this.test.join("T12", 1100.5, 7.5, 0.0F)};

        this.test.tick(4);
        // Four ticks are enough for the spawn and the first text to arrive for each visible pair.
        assertEquals("%player_name%", TestServer.text(shown[0]).split("\n")[0]);
        assertEquals("%player_name%", TestServer.text(deluxe[0]).split("\n")[0]);
        for (final Player[] hidden : List.of(disabledWorld, toggled, unseeing, pvp, eternal, just, denied, sneaking,
                spectator, walled, far)) {
            // The viewer's name labels the failing case.
            assertEquals(List.of(), TestServer.packets(hidden[0]), hidden[0].getName());
        }
    }

    @Test
    void aQuittingPlayersSessionsEndAsViewerAndAsTarget() {
        this.test = TestServer.start(this.folder);
        // Alex and Sam look at Steve, who looks at Sam.
        final Player alex = this.test.join("Alex", 0.5, 0.5, 0.0F);
        // At yaw 90 Steve faces towards Sam at x -2.5, so Steve is both a target and a viewer.
        final Player steve = this.test.join("Steve", 0.5, 3.5, 90.0F);
        final Player sam = this.test.join("Sam", -2.5, 3.5, -90.0F);
        this.test.tick(6);
        final User steveClient = TestServer.user(steve);
        // Counted before quitting, so that nothing more can be sent to Steve afterwards.
        final int steveSaw = steveClient.getReceivedPackets().size();
        assertTrue(steveSaw > 0);

        this.test.server.quit(steve);
        this.test.tick(20);
        for (final Player viewer : List.of(alex, sam)) {
            final List<PacketWrapper<?>> packets = TestServer.packets(viewer);
            // Each viewer's last packet destroys its hologram of Steve.
            assertInstanceOf(WrapperPlayServerDestroyEntities.class, packets.get(packets.size() - 1));
        }
        assertEquals(steveSaw, steveClient.getReceivedPackets().size());
    }

    /** Every text opacity sent, in order. */
    private static List<Integer> opacities(final User client) {
        // Index 26 is the text opacity; the byte is read unsigned, since 191 cast to a byte is
        // -65.
        return TestServer.packets(client, WrapperPlayServerEntityMetadata.class).stream()
                .flatMap(metadata -> metadata.entityMetadata().stream())
                .filter(data -> data.index() == 26)
                .map(data -> Byte.toUnsignedInt((Byte) data.value()))
                .toList();
    }
}
