/*
 * Checks FadeAnimation for properties with text opacity 200 and background '#80112233', whose
 * alpha is 0x80. enter starts a fade-in, and each advance moves one tick. advance reports FRAME
 * when a new frame is due, FINISHED once a fade-out ends, and NONE otherwise. exit starts a
 * fade-out from wherever the fade stands, and returns false with no fade-out or after reset. Text
 * opacity and background alpha move linearly, while the colour bits stay 0x112233.
 */
package dev.dalrotor.sDStats.hologram.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dalrotor.sDStats.config.HologramProperties;
import dev.dalrotor.sDStats.hologram.animation.HologramAnimation.Transition;

import java.io.StringReader;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class FadeAnimationTest {

    private static HologramProperties fades(final int in, final int out) {
        return HologramProperties.builder()
                .apply(YamlConfiguration.loadConfiguration(new StringReader(
                        "properties: {fade-in: " + in + ", fade-out: " + out
                                + ", text-opacity: 200, background: '#80112233'}")))
                .build();
    }

    @Test
    void fadesLinearlyInAndOutToThePropertiesOpacities() {
        final FadeAnimation fade = new FadeAnimation();
        fade.enter(fades(2, 4));
        // With fade-in 2, the frames go 0 and 0x00, then 100 and 0x40, then 200 and 0x80, and the
        // next advance reports NONE.
        assertEquals(new AnimationFrame(0, 0x00112233), fade.frame());
        assertEquals(Transition.FRAME, fade.advance());
        assertEquals(new AnimationFrame(100, 0x40112233), fade.frame());
        assertEquals(Transition.FRAME, fade.advance());
        assertEquals(new AnimationFrame(200, 0x80112233), fade.frame());
        assertEquals(Transition.NONE, fade.advance());

        // Fade-out 4 steps down by 50 and 0x20 per tick: 150, 100, 50, then 0. The advance after 0
        // reports FINISHED.
        assertTrue(fade.exit());
        assertEquals(Transition.FRAME, fade.advance());
        assertEquals(new AnimationFrame(150, 0x60112233), fade.frame());
        fade.advance();
        fade.advance();
        assertEquals(Transition.FRAME, fade.advance());
        assertEquals(new AnimationFrame(0, 0x00112233), fade.frame());
        assertEquals(Transition.FINISHED, fade.advance());
        assertEquals(Transition.NONE, fade.advance());
    }

    @Test
    void noFadeShowsAtOnceAndAnExitMidwayFallsFromThere() {
        final FadeAnimation fade = new FadeAnimation();
        // With no fade-in the first frame is already full, and with fade-out 0 exit returns false.
        fade.enter(fades(0, 0));
        assertEquals(new AnimationFrame(200, 0x80112233), fade.frame());
        assertEquals(Transition.NONE, fade.advance());
        assertFalse(fade.exit());

        // Two of four fade-in ticks reach 100 and 0x40. exit fades from there over 2 ticks, so one
        // advance gives 50 and 0x20.
        fade.enter(fades(4, 2));
        fade.advance();
        fade.advance();
        assertTrue(fade.exit());
        fade.advance();
        assertEquals(new AnimationFrame(50, 0x20112233), fade.frame());

        // After reset there is nothing to fade out of, and advance reports NONE.
        fade.reset();
        assertFalse(fade.exit());
        assertEquals(Transition.NONE, fade.advance());
    }
}
