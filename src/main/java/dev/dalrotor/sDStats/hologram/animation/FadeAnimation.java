package dev.dalrotor.sDStats.hologram.animation;

import dev.dalrotor.sDStats.config.HologramProperties;

/**
 * Fades the text and the background in over {@code fade-in} ticks and out over {@code fade-out} ticks, linearly, up
 * to the properties' text opacity and background alpha. Without a fade-in the hologram shows at full at once; without
 * a fade-out it is removed at once.
 */
public final class FadeAnimation implements HologramAnimation {

    private enum Phase {
        HIDDEN,
        ENTERING,
        SHOWN,
        EXITING
    }

    private Phase phase = Phase.HIDDEN;

    /// The full text opacity and background colour.
    private int textOpacity;
    private int backgroundColor;

    private int fadeOutTicks;

    /// Ticks into the current fade, and its length.
    private int tick;
    private int duration;

    /// The level, 0 to 1, that the exit falls from.
    private double exitFrom;

    @Override
    public void enter(HologramProperties properties) {
        this.textOpacity = properties.textOpacity();
        this.backgroundColor = properties.backgroundColor();
        this.fadeOutTicks = properties.fadeOutTicks();
        this.tick = 0;
        this.duration = properties.fadeInTicks();
        this.phase = this.duration > 0 ? Phase.ENTERING : Phase.SHOWN;
    }

    @Override
    public AnimationFrame frame() {
        double level = this.level();
        // The alpha is the top byte, read unsigned. Example: background 0x80000000 at level 0.5
        // gives alpha 128 × 0.5 = 64.
        int alpha = (int) Math.round((this.backgroundColor >>> 24) * level);
        return new AnimationFrame(
                (int) Math.round(this.textOpacity * level),
                (alpha << 24) | (this.backgroundColor & 0x00FFFFFF));
    }

    @Override
    public Transition advance() {
        switch (this.phase) {
            case ENTERING -> {
                // A 4-tick fade-in to 255 gives levels 0.25, 0.5, 0.75 and 1. Those are opacities
                // 64, 128, 191 and 255, after the frame at 0 from tick 0.
                this.tick++;
                // SHOWN also has level 1, so the switch does not change the frame.
                if (this.tick >= this.duration) {
                    this.phase = Phase.SHOWN;
                }
                return Transition.FRAME;
            }
            case EXITING -> {
                // The last frame, at zero, is shown for a tick before the exit reports that it finished.
                if (this.tick >= this.duration) {
                    this.phase = Phase.HIDDEN;
                    return Transition.FINISHED;
                }
                this.tick++;
                return Transition.FRAME;
            }
            default -> {
                return Transition.NONE;
            }
        }
    }

    @Override
    public boolean exit() {
        // Returning false tells the owner to remove the hologram at once.
        if (this.fadeOutTicks <= 0 || this.phase == Phase.HIDDEN) {
            return false;
        }
        // An exit during the entrance falls from where the entrance had got to.
        this.exitFrom = this.level();
        this.tick = 0;
        this.duration = this.fadeOutTicks;
        this.phase = Phase.EXITING;
        return true;
    }

    @Override
    public void reset() {
        // The stored properties stay; the next enter() loads them again.
        this.phase = Phase.HIDDEN;
        this.tick = 0;
    }

    private double level() {
        return switch (this.phase) {
            case HIDDEN -> 0.0D;
            // duration is above zero here, because enter() only picks ENTERING for a positive
            // fade-in. exit() likewise only picks EXITING for a positive fade-out.
            case ENTERING -> (double) this.tick / this.duration;
            case SHOWN -> 1.0D;
            case EXITING -> this.exitFrom * (1.0D - (double) this.tick / this.duration);
        };
    }
}
