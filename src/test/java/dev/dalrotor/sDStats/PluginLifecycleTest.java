/*
 * Drives the plug-in through enable and disable on a test server over a temporary folder and
 * checks what each step leaves behind. The checks cover the default files in the data folder, the
 * command's usage reply, and a hologram entity that is spawned for a viewer and destroyed on
 * disable. They also cover a player's toggle being written to preferences.yml. A second test
 * enables and stops the plug-in once per server version. It collects WARNING log records through a
 * handler attached before enable.
 */
package dev.dalrotor.sDStats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dalrotor.sDStats.libs.packetevents.api.protocol.player.User;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.play.server.WrapperPlayServerDestroyEntities;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.play.server.WrapperPlayServerSpawnEntity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginLifecycleTest {

    @TempDir
    Path folder;

    @Test
    void enableWritesTheFilesAndRegistersTheCommandAndDisableCleansUp() throws Exception {
        // start runs on 1.21.4, which the second test shows draws no version warning.
        final TestServer test = TestServer.start(this.folder);
        final File data = test.plugin.getDataFolder();
        for (final String name : List.of("config.yml", "messages.yml", "holograms/default.yml", "holograms/vip.yml")) {
            assertTrue(new File(data, name).isFile(), name);
        }
        // run returns only the messages this command produced for the console, and the bare
        // command must answer with its usage line.
        assertTrue(test.run(test.server.getConsoleSender(), "sdstats").contains("Usage: /sdstats"));

        // Alex stands at z 0.5 looking along +z at Steve at z 3.5. Sam joins 50 blocks away along
        // x.
        final Player[] pair = test.pair("Alex", "Steve", 0.5);
        final Player other = test.join("Sam", 50.5, 0.5, 0.0F);
        final User client = TestServer.user(pair[0]);
        // After four ticks Alex has received at least one spawn packet, and its entity id is the
        // one disable must destroy.
        test.tick(4);
        final int entity = TestServer.packets(client, WrapperPlayServerSpawnEntity.class).get(0).entityId();
        test.run(other, "sdstats toggle");

        // Disabling must leave a destroy packet for that entity as the very last packet Alex
        // received. It must also write Sam's toggle, keyed by his UUID, into preferences.yml.
        test.stop();
        assertFalse(test.plugin.isEnabled());
        final var last = client.getReceivedPackets().get(client.getReceivedPackets().size() - 1);
        assertEquals(entity, assertInstanceOf(WrapperPlayServerDestroyEntities.class, last).entityIds()[0]);
        assertTrue(Files.readString(data.toPath().resolve("preferences.yml")).contains(other.getUniqueId().toString()));
    }

    @Test
    void warnsAboutAServerVersionOutsideTheCheckedRangeOnly() {
        // 1.20.1 warns and names itself in the message, 1.20.2 and 1.21.4 give no warnings, and
        // 1.21.5 gives exactly one.
        assertTrue(versionWarnings("1.20.1").stream().anyMatch(message -> message.contains("1.20.1")));
        assertEquals(List.of(), versionWarnings("1.20.2"));
        assertEquals(List.of(), versionWarnings("1.21.4"));
        assertEquals(1, versionWarnings("1.21.5").size());
    }

    private List<String> versionWarnings(final String version) {
        // Each version gets its own subfolder, so the runs never share a data folder.
        final TestServer test = new TestServer(this.folder.resolve(version), version);
        final List<String> warnings = new ArrayList<>();
        // The handler is added before enable so that warnings logged while enabling are caught. It
        // keeps only WARNING records, by message text.
        test.plugin.getLogger().addHandler(new Handler() {
            @Override
            public void publish(final LogRecord record) {
                if (record.getLevel() == Level.WARNING) {
                    warnings.add(record.getMessage());
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        test.enable();
        test.stop();
        return warnings;
    }
}
