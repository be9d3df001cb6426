package dev.dalrotor.sDStats;

import dev.dalrotor.sDStats.libs.packetevents.api.PacketEvents;
import dev.dalrotor.sDStats.libs.packetevents.api.protocol.entity.data.EntityData;
import dev.dalrotor.sDStats.libs.packetevents.api.protocol.player.User;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.PacketWrapper;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.play.server.WrapperPlayServerEntityMetadata;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** The plug-in loaded on the stand-in server over a folder, as a server loads it, with what the tests read. */
public final class TestServer {

    public final Server server;
    public final JavaPlugin plugin;
    public final World world;

    /** Installs the named stand-in plug-ins (enabled), then loads SDStats without enabling it. */
    public TestServer(final Path folder, final String version, final String... installed) {
        // Other plug-ins are installed before SDStats is loaded, so they are present and enabled
        // when it loads.
        this.server = new Server(folder.toFile(), version);
        for (final String name : installed) {
            this.server.installPlugin(name, true);
        }
        this.plugin = this.server.loadPlugin();
        this.world = this.server.createWorld("world");
    }

    /** Loads and enables SDStats on a 1.21.4 server. */
    public static TestServer start(final Path folder, final String... installed) {
        // Tests that need another server version use the constructor and call enable themselves.
        return new TestServer(folder, "1.21.4", installed).enable();
    }

    public TestServer enable() {
        this.server.getPluginManager().enablePlugin(this.plugin);
        return this;
    }

    public void stop() {
        this.server.getPluginManager().disablePlugin(this.plugin);
    }

    /** Writes a file under the plug-in's data folder. */
    public TestServer write(final String path, final String... lines) {
        try {
            final Path file = this.plugin.getDataFolder().toPath().resolve(path);
            // Parent folders are created first, so a path such as holograms/vip.yml works before
            // the plug-in has written anything.
            Files.createDirectories(file.getParent());
            Files.write(file, List.of(lines));
        } catch (final IOException exception) {
            // Wrapped unchecked, so the fluent calls can be chained in field initialisers and
            // tests without throws clauses.
            throw new UncheckedIOException(exception);
        }
        return this;
    }

    /** A player in the main world at the given x and z, looking horizontally along the yaw. */
    public Player join(final String name, final double x, final double z, final float yaw) {
        // Every player stands at y 64 with pitch 0, so a gaze is level.
        return this.server.join(name, this.world, x, 64.0, z, yaw, 0.0F);
    }

    /** A viewer at (x, 0.5) looking at a target three blocks ahead (+z). */
    public Player[] pair(final String viewer, final String target, final double x) {
        // The target faces back at the viewer (yaw 180); both stand on the same x.
        return new Player[] {this.join(viewer, x, 0.5, 0.0F), this.join(target, x, 3.5, 180.0F)};
    }

    public void tick(final int ticks) {
        this.server.tick(ticks);
    }

    /** What the sender was told by the command, as plain text. */
    public String run(final CommandSender sender, final String line) {
        // Only messages received after this count are returned, so earlier replies to the same
        // sender are left out.
        final int before = sender.getReceivedMessages().size();
        this.server.dispatchCommand(sender, line);
        return String.join("\n", sender.getReceivedMessages().subList(before, sender.getReceivedMessages().size()));
    }

    public static User user(final Player viewer) {
        return PacketEvents.getAPI().getPlayerManager().getUser(viewer);
    }

    public static List<PacketWrapper<?>> packets(final Player viewer) {
        return user(viewer).getReceivedPackets();
    }

    public static <T> List<T> packets(final User user, final Class<T> type) {
        // Keeps the order in which the packets were received; the list is empty when none match.
        return user.getReceivedPackets().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** The value at {@code index} in the last metadata packet that carries it, or {@code null}. */
    private static Object last(final User user, final int index) {
        Object value = null;
        // Packets are read in the order received, so a later packet overwrites an earlier value at
        // the same index.
        for (final WrapperPlayServerEntityMetadata metadata : packets(user, WrapperPlayServerEntityMetadata.class)) {
            for (final EntityData<?> data : metadata.entityMetadata()) {
                if (data.index() == index) {
                    value = data.value();
                }
            }
        }
        return value;
    }

    /** The hologram text last sent to the viewer, as plain text, or {@code null}. */
    public static String text(final Player viewer) {
        final Object text = last(user(viewer), 23);
        // The value is cast to Component; a value of another type at this index throws
        // ClassCastException.
        return text == null ? null : PlainTextComponentSerializer.plainText().serialize((Component) text);
    }
}
