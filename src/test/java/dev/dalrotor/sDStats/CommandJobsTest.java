/*
 * Drives the /sdstats command end to end on a TestServer: reload re-reads edited files and
 * restarts the scans, toggle turns one player's holograms off and on and keeps that choice across
 * a restart, and the bare command, permissions and tab completion give their replies. Each test
 * starts its own server in a temporary folder and reads effects from the packets a viewer's client
 * received and the hologram text it sees. The AfterEach hook stops the server that the test
 * started last.
 */
package dev.dalrotor.sDStats;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.dalrotor.sDStats.libs.packetevents.api.protocol.player.User;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.play.server.WrapperPlayServerDestroyEntities;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.play.server.WrapperPlayServerSpawnEntity;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandJobsTest {

    @TempDir
    Path folder;

    private TestServer test;

    /**
     * In the toggle test this stops the second server, started on the same folder after the first
     * was stopped.
     */
    @AfterEach
    void stop() {
        this.test.stop();
    }

    @Test
    void reloadAppliesEditedFilesRestartsTheTasksAndRepliesWithTheCount() {
        this.test = TestServer.start(this.folder);
        // pair[0] is the viewer whose client packets and hologram text are checked throughout.
        final Player[] pair = this.test.pair("Alex", "Steve", 0.5);
        // Two ticks are enough for the first spawn, which is why one spawn is already counted
        // after the reload.
        this.test.tick(2);

        // The reply's count is of holograms: the server starts with two, and extra.yml makes
        // three, matching the metrics test's holograms chart going from 2 to 3.
        this.test.write("config.yml", "gaze: {scan-interval: 20}")
                .write("holograms/default.yml", "lines: [edited]")
                .write("holograms/extra.yml", "lines: [extra]")
                .write("messages.yml", "reload-success: 'Loaded <count>.'");
        assertEquals("Loaded 3.", this.test.run(this.test.server.getConsoleSender(), "sdstats reload"));
        // The hologram built from the old files is gone, and the next scan comes 20 ticks after the reload.
        final User client = TestServer.user(pair[0]);
        // The reload destroyed the hologram built from the old files without waiting for a
        // fade-out.
        assertEquals(1, TestServer.packets(client, WrapperPlayServerDestroyEntities.class).size());
        // After 19 ticks only the old spawn exists; tick 20, the new scan-interval, brings the
        // respawn showing the edited line.
        this.test.tick(19);
        assertEquals(1, TestServer.packets(client, WrapperPlayServerSpawnEntity.class).size());
        this.test.tick(1);
        assertEquals(2, TestServer.packets(client, WrapperPlayServerSpawnEntity.class).size());
        assertEquals("edited", TestServer.text(pair[0]));
    }

    @Test
    void toggleFlipsTheViewAndIsRememberedOverARestart() {
        this.test = TestServer.start(this.folder);
        final Player[] pair = this.test.pair("Alex", "Steve", 0.5);
        // Six ticks let the hologram spawn and finish fading in before toggling.
        this.test.tick(6);
        assertEquals("[SDStats] Holograms disabled.", this.test.run(pair[0], "sdstats toggle"));
        this.test.tick(6);
        final User client = TestServer.user(pair[0]);
        // One destroy packet: toggling off removed the viewer's hologram within the six ticks.
        assertEquals(1, TestServer.packets(client, WrapperPlayServerDestroyEntities.class).size());
        assertEquals("[SDStats] Holograms enabled.", this.test.run(pair[0], "sdstats toggle"));
        this.test.tick(2);
        assertEquals(2, TestServer.packets(client, WrapperPlayServerSpawnEntity.class).size());
        // Left toggled off so that the restarted server shows whether the choice was stored.
        this.test.run(pair[0], "sdstats toggle");
        assertEquals("[SDStats] Only a player can toggle their own holograms.",
                this.test.run(this.test.server.getConsoleSender(), "sdstats toggle"));
        this.test.stop();

        this.test = TestServer.start(this.folder);
        final Player[] again = this.test.pair("Alex", "Steve", 0.5);
        this.test.tick(6);
        // The stored off state means the viewer receives no packet at all after the restart.
        assertEquals(List.of(), TestServer.packets(again[0]));
    }

    @Test
    void usagePermissionsAndTabCompletion() {
        this.test = TestServer.start(this.folder);
        final ConsoleCommandSender console = this.test.server.getConsoleSender();
        final Player player = this.test.join("Alex", 0.5, 0.5, 0.0F);

        assertEquals("[SDStats] Usage: /sdstats reload | toggle", this.test.run(console, "sdstats"));
        // An unknown name gives the same joined usage as no name at all.
        assertEquals("[SDStats] Usage: /sdstats reload | toggle", this.test.run(player, "sdstats nothing"));
        // "RELOAD" matches reload ignoring case, and only then does the ordinary player fail its
        // permission.
        assertEquals("[SDStats] You do not have permission to use this command.",
                this.test.run(player, "sdstats RELOAD"));
        // The player could toggle earlier without being granted anything, so the permission is
        // denied explicitly here.
        player.setPermission("sdstats.toggle", false);
        assertEquals("[SDStats] You do not have permission to use this command.",
                this.test.run(player, "sdstats toggle"));

        // With toggle denied and reload not granted, completion is empty.
        assertEquals(List.of(), this.test.server.tabComplete(player, "sdstats "));
        player.setPermission("sdstats.toggle", true);
        assertEquals(List.of("toggle"), this.test.server.tabComplete(player, "sdstats "));
        player.setOp(true);
        // An op holds both permissions, so both names come back in list order.
        assertEquals(List.of("reload", "toggle"), this.test.server.tabComplete(player, "sdstats "));
        // The typed "R" is lower-cased before the prefix match.
        assertEquals(List.of("reload"), this.test.server.tabComplete(player, "sdstats R"));
        assertEquals(List.of(), this.test.server.tabComplete(player, "sdstats reload "));
    }
}
