package dev.dalrotor.sDStats.hologram.animation;

/**
 * What one animation step shows: the text opacity (0 to 255) and the ARGB background colour. Equal by value.
 *
 * @param textOpacity
 *            the text opacity
 * @param backgroundColor
 *            the background colour, alpha included
 */
public record AnimationFrame(int textOpacity, int backgroundColor) {
}
