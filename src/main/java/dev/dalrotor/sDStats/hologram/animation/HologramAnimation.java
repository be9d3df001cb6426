package dev.dalrotor.sDStats.hologram.animation;

import dev.dalrotor.sDStats.config.HologramProperties;

/**
 * The entrance and exit of one hologram, stepped once per tick by its owner.
 */
public interface HologramAnimation {

    /** What a single {@link #advance()} changed. */
    enum Transition {
        /** Nothing changed. */
        NONE,
        /** A new {@link #frame()} is to be shown. */
        FRAME,
        /** The exit has ended; the hologram is to be despawned. */
        FINISHED
    }

    /**
     * Starts the entrance towards the appearance of {@code properties}.
     */
    void enter(HologramProperties properties);

    /**
     * The frame to show now.
     */
    AnimationFrame frame();

    /**
     * Steps the animation by one tick.
     */
    Transition advance();

    /**
     * Starts the exit.
     *
     * @return whether an exit animation started; {@code false} means the hologram is to be removed at once
     */
    boolean exit();

    /**
     * Stops any entrance or exit; the next {@link #enter} starts from the beginning.
     */
    void reset();
}
