package dev.dalrotor.sDStats.example;

import dev.dalrotor.sDStats.libs.packetevents.api.PacketEvents;
import dev.dalrotor.sDStats.libs.packetevents.api.protocol.entity.data.EntityData;
import dev.dalrotor.sDStats.libs.packetevents.api.protocol.player.User;
import dev.dalrotor.sDStats.libs.packetevents.api.protocol.world.Location;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.PacketWrapper;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.play.server.WrapperPlayServerDestroyEntities;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.play.server.WrapperPlayServerEntityMetadata;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.play.server.WrapperPlayServerEntityTeleport;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.play.server.WrapperPlayServerSpawnEntity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import me.clip.placeholderapi.PlaceholderAPI;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The example run: does the server's part on the stand-in server. It loads the plug-in from its plugin.yml, lets one
 * player look at another and prints what the viewer's client receives, runs both commands and shuts down.
 */
public final class ExampleServer {

    private static int printed;

    private ExampleServer() {
    }

    public static void main(final String[] args) throws IOException {
        final File folder = new File("target/example-server");
        if (folder.exists()) {
            try (Stream<Path> files = Files.walk(folder.toPath())) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        // Bukkit's Server is an interface with no such constructor and no join, tick,
        // installPlugin, loadPlugin or createWorld(String); the stub server class supplies them.
        final Server server = new Server(folder, "1.21.4");
        server.installPlugin("PlaceholderAPI", true);
        // PlaceholderAPI takes expansions as PlaceholderExpansion classes; this stub registers one
        // function per identifier instead.
        PlaceholderAPI.registerExpansion("player", (player, params) -> switch (params) {
            case "name" -> player.getName();
            case "world" -> player.getWorld().getName();
            case "ping" -> String.valueOf(player.getPing());
            default -> null;
        });

        final JavaPlugin plugin = server.loadPlugin();
        server.getPluginManager().enablePlugin(plugin);

        final World world = server.createWorld("world");
        final Player viewer = server.join("Alex", world, 0.5, 64.0, 0.5, 0.0F, 0.0F);
        final Player target = server.join("Steve", world, 0.5, 64.0, 3.5, 180.0F, 0.0F);
        final User client = PacketEvents.getAPI().getPlayerManager().getUser(viewer);

        say("Alex looks at Steve, 3 blocks ahead");
        server.tick(40);
        print(client);

        say("Steve walks away from Alex");
        for (int step = 1; step <= 4; step++) {
            target.setPosition(0.5, 64.0, 3.5 + step * 0.5);
            server.tick(2);
        }
        print(client);

        say("Alex looks away");
        viewer.setRotation(90.0F, 0.0F);
        server.tick(20);
        print(client);

        say("Alex runs /sdstats toggle");
        run(server, viewer, "sdstats toggle");
        say("The console runs /sdstats reload");
        run(server, server.getConsoleSender(), "sdstats reload");

        say("Steve quits");
        server.quit(target);
        say("The server stops");
        server.getPluginManager().disablePlugin(plugin);
    }

    private static void say(final String step) {
        System.out.println();
        System.out.println("== " + step);
    }

    private static void run(final Server server, final CommandSender sender, final String line) {
        // Bukkit's CommandSender has no getReceivedMessages; the stub sender keeps every message
        // it was sent.
        final int before = sender.getReceivedMessages().size();
        server.dispatchCommand(sender, line);
        for (final String message : sender.getReceivedMessages().subList(before, sender.getReceivedMessages().size())) {
            System.out.println("  " + sender.getName() + " was told: " + message);
        }
    }

    /** Prints the packets that the client received since the last print. */
    private static void print(final User client) {
        // PacketEvents' User keeps no list of received packets; this stub User records them, and
        // that list is what gets printed here.
        final List<PacketWrapper<?>> packets = client.getReceivedPackets();
        for (final PacketWrapper<?> packet : packets.subList(printed, packets.size())) {
            System.out.println("  Alex received " + describe(packet));
        }
        printed = packets.size();
    }

    private static String describe(final PacketWrapper<?> packet) {
        if (packet instanceof WrapperPlayServerSpawnEntity spawn) {
            return "spawn #" + spawn.entityId() + " " + spawn.entityType().name() + " at " + at(spawn.location());
        }
        if (packet instanceof WrapperPlayServerEntityTeleport teleport) {
            return "teleport #" + teleport.entityId() + " to " + at(teleport.location());
        }
        if (packet instanceof WrapperPlayServerDestroyEntities destroy) {
            return "destroy " + Arrays.toString(destroy.entityIds());
        }
        final WrapperPlayServerEntityMetadata metadata = (WrapperPlayServerEntityMetadata) packet;
        final StringBuilder text = new StringBuilder("metadata #" + metadata.entityId());
        for (final EntityData<?> data : metadata.entityMetadata()) {
            text.append(switch (data.index()) {
                case 23 -> " text=\"" + PlainTextComponentSerializer.plainText().serialize((Component) data.value())
                        .replace("\n", " / ") + "\"";
                case 25 -> String.format(" background=#%08X", (Integer) data.value());
                case 26 -> " opacity=" + Byte.toUnsignedInt((Byte) data.value());
                default -> " [" + data.index() + "]=" + data.value();
            });
        }
        return text.toString();
    }

    private static String at(final Location location) {
        return String.format("(%.2f, %.2f, %.2f)", location.x(), location.y(), location.z());
    }
}
