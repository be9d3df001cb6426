package dev.dalrotor.sDStats.hologram;

import dev.dalrotor.sDStats.hologram.animation.HologramAnimation;
import dev.dalrotor.sDStats.hologram.packet.EntityIdAllocator;
import dev.dalrotor.sDStats.hologram.packet.PacketSender;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Supplier;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Owns the per-viewer packet holograms and drives their animations.
 *
 * <p>{@link #get} returns the viewer's existing hologram keyed by the stable {@link UUID}, creating it (with a freshly
 * allocated entity id and a fresh animation) on first use. The viewer instance is checked on every lookup: a UUID is
 * stable for an account but a Player object is not across reconnects, so an entry built for an older Player object is
 * replaced.
 *
 * <p>The factory only drops its own bookkeeping and never destroys a hologram itself.
 */
public final class HologramFactory {

    private final PacketSender sender;

    private final EntityIdAllocator allocator;

    /** Builds the fresh animation for each new per-viewer hologram. */
    private final Supplier<HologramAnimation> animations;

    /** One hologram per viewer, keyed by the viewer's {@link UUID}. */
    private final Map<UUID, PacketTextDisplayHologram> byViewer = new HashMap<>();

    public HologramFactory(PacketSender sender, EntityIdAllocator allocator, Supplier<HologramAnimation> animations) {
        this.sender = Objects.requireNonNull(sender, "sender");
        this.allocator = Objects.requireNonNull(allocator, "allocator");
        this.animations = Objects.requireNonNull(animations, "animations");
    }

    /**
     * The viewer's hologram, created on first use or when the stored one was built for another Player object.
     */
    public Hologram get(Player viewer) {

        // A stored entry counts only if it was built for this very Player object, compared by
        // reference; after a reconnect the same UUID maps to a new Player and gets a fresh
        // hologram.
        PacketTextDisplayHologram existing = this.byViewer.get(viewer.getUniqueId());
        if (existing != null && existing.viewer() == viewer) {
            return existing;
        }
        PacketTextDisplayHologram created = new PacketTextDisplayHologram(
                this.sender,
                viewer,
                this.allocator,
                this.animations.get()
        );
        // Replaces any older entry without destroying it, so the old instance sends nothing more
        // and is left behind.
        this.byViewer.put(viewer.getUniqueId(), created);
        return created;
    }

    /** Steps every hologram's animation by one tick. */
    public void tickAnimations() {
        // The map must not change during this loop: a tick that ends in destroy() only despawns
        // and never removes the entry.
        for (PacketTextDisplayHologram hologram : this.byViewer.values()) {
            hologram.tick();
        }
    }

    /** Forgets the hologram of the given viewer. */
    public void release(UUID viewerId) {

        this.byViewer.remove(viewerId);

    }

    /** Forgets the holograms of every viewer who is no longer online. */
    public void pruneOffline() {

        // Nothing can be stale while there are no entries.
        if (this.byViewer.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<UUID, PacketTextDisplayHologram>> it = this.byViewer.entrySet().iterator();
        while (it.hasNext()) {
            // getPlayer returns null for an offline UUID; both null and a non-online player drop
            // the entry.
            Player player = Bukkit.getPlayer(it.next().getKey());
            if (player != null && player.isOnline()) {
                continue;
            }
            // Removing through the iterator is what keeps this loop clear of a
            // ConcurrentModificationException.
            it.remove();
        }

    }

    /** Forgets every hologram; run on plugin shutdown. */
    public void releaseAll() {

        this.byViewer.clear();

    }
}
