package dev.dalrotor.sDStats.hologram.packet;

import dev.dalrotor.sDStats.config.HologramProperties;
import dev.dalrotor.sDStats.libs.packetevents.api.manager.server.ServerVersion;
import dev.dalrotor.sDStats.libs.packetevents.api.protocol.entity.data.EntityData;
import dev.dalrotor.sDStats.libs.packetevents.api.protocol.entity.data.EntityDataTypes;
import dev.dalrotor.sDStats.libs.packetevents.api.util.Vector3f;

import java.util.List;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;

/**
 * Builds the entity data lists of the text display entity.
 *
 * <p>The indices are those of 1.20.2 and later; before 1.20.2 every display index from 10 on sits one lower, so
 * {@link #warnIfUntested} warns on a server outside the versions these indices were checked against.
 */
public final class TextDisplayMetadata {

    /// Interpolation duration of a teleport, in ticks.
    private static final int TELEPORT_DURATION = 10;
    /**
     * Entity data indices, not values, for 1.20.2 and later. Each must pair with the data type
     * used below.
     */
    private static final int SCALE = 12;
    private static final int BILLBOARD = 15;
    private static final int BRIGHTNESS = 16;
    private static final int VIEW_RANGE = 17;
    private static final int TEXT = 23;
    private static final int LINE_WIDTH = 24;
    private static final int BACKGROUND_COLOR = 25;
    private static final int TEXT_OPACITY = 26;
    private static final int STYLE_FLAGS = 27;

    /// The oldest version with these indices.
    private static final ServerVersion OLDEST_TESTED = ServerVersion.V_1_20_2;

    /// The newest version these indices were checked against.
    private static final ServerVersion NEWEST_TESTED = ServerVersion.V_1_21_4;

    private TextDisplayMetadata() {
    }

    /**
     * Every value of the text display: layout, appearance, text and the given opacity and background.
     */
    public static List<EntityData<?>> full(Component text, HologramProperties properties, int textOpacity,
            int backgroundColor) {
        // One scale factor is applied to all three axes.
        float scale = properties.scale();
        // Every entry is sent, so this fits a freshly spawned entity.
        return List.of(
                new EntityData<>(TELEPORT_DURATION, EntityDataTypes.INT, properties.teleportDuration()),
                new EntityData<>(SCALE, EntityDataTypes.VECTOR3F, new Vector3f(scale, scale, scale)),
                new EntityData<>(BILLBOARD, EntityDataTypes.BYTE, properties.billboard().id()),
                new EntityData<>(BRIGHTNESS, EntityDataTypes.INT, properties.brightness()),
                new EntityData<>(VIEW_RANGE, EntityDataTypes.FLOAT, properties.viewRange()),
                new EntityData<>(TEXT, EntityDataTypes.ADV_COMPONENT, text),
                new EntityData<>(LINE_WIDTH, EntityDataTypes.INT, properties.lineWidth()),
                new EntityData<>(BACKGROUND_COLOR, EntityDataTypes.INT, backgroundColor),
                new EntityData<>(TEXT_OPACITY, EntityDataTypes.BYTE, (byte) textOpacity),
                new EntityData<>(STYLE_FLAGS, EntityDataTypes.BYTE, properties.flags()));
    }

    /** The text alone. */
    public static List<EntityData<?>> textOnly(Component text) {
        // Only index 23 is sent, so a changed text costs one entry.
        return List.of(new EntityData<>(TEXT, EntityDataTypes.ADV_COMPONENT, text));
    }

    /** The text opacity and background colour alone, for an animation frame. */
    public static List<EntityData<?>> alphaOnly(int textOpacity, int backgroundColor) {
        // Same indices and byte narrowing as full(), so frames match the spawned values.
        return List.of(
                new EntityData<>(BACKGROUND_COLOR, EntityDataTypes.INT, backgroundColor),
                new EntityData<>(TEXT_OPACITY, EntityDataTypes.BYTE, (byte) textOpacity));
    }

    /**
     * Logs a warning when {@code version} is older than the indices' version or newer than the newest one checked.
     */
    public static void warnIfUntested(Logger logger, ServerVersion version) {
        // Both bounds are inclusive, so 1.20.2 and 1.21.4 themselves log nothing.
        if (version.isOlderThan(OLDEST_TESTED) || version.isNewerThan(NEWEST_TESTED)) {
            logger.warning("The text display metadata has not been tested with server version "
                    + version.getReleaseName() + " (tested " + OLDEST_TESTED.getReleaseName() + " to "
                    + NEWEST_TESTED.getReleaseName() + "); holograms may not show correctly.");
        }
    }
}
