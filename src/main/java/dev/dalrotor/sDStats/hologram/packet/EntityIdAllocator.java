package dev.dalrotor.sDStats.hologram.packet;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out the entity ids of the packet holograms.
 *
 * <p>The server counts its own entity ids up from the bottom of the range; these count down from the top, so the two
 * never meet in practice.
 */
public final class EntityIdAllocator {

    private final AtomicInteger next = new AtomicInteger(Integer.MAX_VALUE);

    /** A fresh entity id, never handed out before by this allocator. */
    public int next() {
        // The first id is Integer.MAX_VALUE, and ids then fall by one. The atomic decrement gives
        // concurrent callers distinct ids.
        return this.next.getAndDecrement();
    }
}
