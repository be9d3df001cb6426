package dev.dalrotor.sDStats.hologram;

import dev.dalrotor.sDStats.config.HologramProperties;
import dev.dalrotor.sDStats.hologram.animation.AnimationFrame;
import dev.dalrotor.sDStats.hologram.animation.HologramAnimation;
import dev.dalrotor.sDStats.hologram.packet.EntityIdAllocator;
import dev.dalrotor.sDStats.hologram.packet.PacketSender;
import dev.dalrotor.sDStats.hologram.packet.TextDisplayMetadata;
import dev.dalrotor.sDStats.libs.packetevents.api.protocol.entity.type.EntityTypes;
import dev.dalrotor.sDStats.libs.packetevents.api.protocol.world.Location;
import dev.dalrotor.sDStats.libs.packetevents.api.util.Vector3d;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.play.server.WrapperPlayServerDestroyEntities;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.play.server.WrapperPlayServerEntityMetadata;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.play.server.WrapperPlayServerEntityTeleport;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.play.server.WrapperPlayServerSpawnEntity;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.JoinConfiguration;

import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * A {@link Hologram} rendered through packets to a single {@link #viewer}: one Text Display entity with an id/UUID
 * fixed for the instance's lifetime, and a {@link HologramAnimation} for entering and leaving that the
 * {@link HologramFactory} ticks.
 */
public final class PacketTextDisplayHologram implements Hologram {

    /// Squared distance below which a follow move in the same world is dropped as jitter; a teleport packet is sent
    /// only once the anchor moves more than 0.02 blocks since the last teleport.
    private static final double MOVE_EPSILON_SQUARED = 4.0E-4D;

    /// Sends the packets.
    private final PacketSender sender;

    /// The player this hologram is shown to exclusively.
    private final Player viewer;

    /// The animation driving the entrance and exit; see the class note.
    private final HologramAnimation animation;

    /// The entity id of this viewer's entity.
    private final int entityId;

    /// Uuid of the entity, derived from the entity id; needed to build the spawn packet.
    private final UUID entityUuid;

    /// The most recently applied text, for the dedup in {@link #update}; compared with `equals` so a redundant
    /// render becomes a no-op.
    private Component lastText;

    /// The most recently sent animation frame, to skip resending an unchanged one.
    private AnimationFrame lastFrame;

    /// World of the last anchor the entity was placed at.
    private World lastWorld;

    /// Last anchor position the entity was teleported onto, kept to estimate move distance.
    private double lastX;
    private double lastY;
    private double lastZ;

    /// Whether the entity is currently spawned for the viewer.
    private boolean spawned;

    /**
     * Creates an unspawned hologram for {@code viewer}. Nothing is sent to the viewer until {@link #show}.
     *
     * @param sender
     *            sends the packets
     * @param viewer
     *            the player this hologram is shown to
     * @param allocator
     *            allocates this hologram's entity id
     * @param animation
     *            the hologram's entrance/exit animation
     */
    public PacketTextDisplayHologram(
            PacketSender sender,
            Player viewer,
            EntityIdAllocator allocator,
            HologramAnimation animation) {
        this.sender = Objects.requireNonNull(sender, "sender");
        this.viewer = Objects.requireNonNull(viewer, "viewer");
        this.animation = Objects.requireNonNull(animation, "animation");
        this.entityId = Objects.requireNonNull(allocator, "allocator").next();
        // The UUID is built only from the entity id, so distinct ids always give distinct UUIDs.
        this.entityUuid = new UUID(0L, this.entityId);
    }

    /**
     * Joins the lines to a single {@link Component} separated by newlines; a one-line list is used as-is and an empty
     * list becomes {@link Component#empty()}.
     */
    private static Component join(List<Component> lines) {
        if (lines.isEmpty()) {
            return Component.empty();
        }
        // One line is returned unjoined so it compares equal to the same line in update() without
        // being wrapped.
        if (lines.size() == 1) {
            return lines.get(0);
        }
        return Component.join(JoinConfiguration.newlines(), lines);
    }

    @Override
    public void show(
            List<Component> lines,
            HologramProperties properties,
            World world,
            double x,
            double y,
            double z) {
        Objects.requireNonNull(properties, "properties");
        Component text = join(lines);
        // A spawn goes out only once per spawned period; a later show on a spawned entity
        // teleports it instead, so the client never receives a second spawn for this id.
        if (!this.spawned) {
            // Spawn directly at the destination anchor, so the client's first render is already there.
            WrapperPlayServerSpawnEntity spawn = new WrapperPlayServerSpawnEntity(
                    this.entityId,
                    this.entityUuid,
                    EntityTypes.TEXT_DISPLAY,
                    new Location(
                            x, y, z, 0.0F, 0.0F
                    ),
                    0.0F,
                    0,
                    new Vector3d(0.0, 0.0, 0.0)
            );
            this.sender.send(this.viewer, spawn);
            this.spawned = true;
        } else {
            // Already spawned: move it to the new anchor.
            this.sendTeleport(x, y, z);
        }

        // enter() restarts the animation before its frame is read, so this full render carries the
        // entrance's first opacity and background.
        this.animation.enter(properties);
        AnimationFrame frame = this.animation.frame();

        // Full render: text, layout, and then the animation frame's opacity/background.
        this.sender.send(
                this.viewer,
                new WrapperPlayServerEntityMetadata(
                        this.entityId,
                        TextDisplayMetadata.full(
                                text,
                                properties,
                                frame.textOpacity(),
                                frame.backgroundColor()
                        )
                )
        );

        // Record what was sent so the next update() and sendFrame() can skip identical output.
        this.lastText = text;
        this.lastFrame = frame;

        // A world passed here becomes the reference for move()'s jitter check.
        this.rememberAnchor(
                world,
                x,
                y,
                z
        );
    }

    @Override
    public void update(List<Component> lines) {

        if (!this.spawned) {
            return; // a text push arriving before the first show has nowhere to go.
        }
        Component text = join(lines);
        // An equal component sends nothing; lastText is cleared on destroy, so the first update
        // after a respawn always compares against the full render.
        if (text.equals(this.lastText)) {
            return;
        }
        this.sender.send(
                this.viewer,
                new WrapperPlayServerEntityMetadata(
                        this.entityId,
                        TextDisplayMetadata.textOnly(text)
                )
        );
        this.lastText = text;
    }

    @Override
    public void move(World world, double x, double y, double z) {

        if (!this.spawned) {
            return;
        }
        // A world change is never dropped by the epsilon: the coords may look close but the entity must follow.
        if (world == this.lastWorld) {
            double deltaX = x - this.lastX;
            double deltaY = y - this.lastY;
            double deltaZ = z - this.lastZ;
            // Compares squared length against 4e-4, i.e. a move of 0.02 blocks; a move of exactly
            // 0.02 is sent.
            if (deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ < MOVE_EPSILON_SQUARED) {
                return; // jitter; the entity is already (nearly) at this anchor.
            }
        }

        this.sendTeleport(x, y, z);
        this.rememberAnchor(
                world,
                x,
                y,
                z
        );
    }

    @Override
    public void hide() {

        if (!this.spawned) {
            return;
        }
        // Destroy outright when the viewer is offline or there is no exit animation. Otherwise the exit animation runs
        // and tick() despawns the entity once it has finished.
        if (!this.viewer.isOnline() || !this.animation.exit()) {
            this.destroy();
        }
    }

    /**
     * Resets the animation and despawns the entity; a later {@link #show} spawns it again.
     */
    @Override
    public void destroy() {

        // The animation and frame are reset even when unspawned, so a later show starts from a
        // clean entrance.
        this.animation.reset();
        this.lastFrame = null;
        if (!this.spawned) {
            return;
        }
        // spawned is cleared before sending, so update, move, tick and another destroy all stay
        // silent until the next show.
        this.spawned = false;
        this.lastText = null;
        this.lastWorld = null;
        this.sender.send(this.viewer, new WrapperPlayServerDestroyEntities(this.entityId));
    }

    /**
     * Advances the hologram's animation by one tick: sends a new frame when there is one, and despawns the entity once
     * the animation has finished.
     */
    public void tick() {
        if (!this.spawned) {
            return;
        }
        // FINISHED comes at the end of an exit animation and despawns here.
        switch (this.animation.advance()) {
            case FRAME -> this.sendFrame();
            case FINISHED -> this.destroy();
            default -> {
                /* no transition, means no update */
            }
        }
    }

    /**
     * The player this hologram is shown to exclusively.
     */
    public Player viewer() {
        return this.viewer;
    }

    /**
     * Sends only the opacity and background of the current animation frame, unless it equals the last one sent.
     */
    private void sendFrame() {
        AnimationFrame frame = this.animation.frame();
        // A null lastFrame, after destroy, never equals a frame, so the first frame after that is
        // always sent.
        if (frame.equals(this.lastFrame)) {
            return;
        }
        this.sender.send(
                this.viewer,
                new WrapperPlayServerEntityMetadata(
                        this.entityId,
                        TextDisplayMetadata.alphaOnly(
                                frame.textOpacity(),
                                frame.backgroundColor()
                        )
                )
        );
        this.lastFrame = frame;
    }

    /**
     * Places the entity on a new anchor position, used on moves and reappearances.
     */
    private void sendTeleport(double x, double y, double z) {
        this.sender.send(
                this.viewer,
                new WrapperPlayServerEntityTeleport(
                        this.entityId,
                        new Location(
                                x, y, z, 0.0F, 0.0F
                        ),
                        false
                )
        );
    }

    /**
     * Remembers the anchor a follow move dedups against.
     */
    private void rememberAnchor(World world, double x, double y, double z) {

        this.lastWorld = world;
        this.lastX = x;
        this.lastY = y;
        this.lastZ = z;
    }
}
