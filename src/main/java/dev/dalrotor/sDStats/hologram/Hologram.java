package dev.dalrotor.sDStats.hologram;

import dev.dalrotor.sDStats.config.HologramProperties;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.World;

/**
 * A single hologram, shown to one specific viewer.
 *
 * <p>The contract separates the two things that change at very different rates: {@link #show} is the full render
 * (text, placement, appearance), while {@link #update} pushes only the text afterwards. Position is handed over per
 * call to {@link #show}/{@link #move} because the target keeps moving; all configuration is passed in too.
 */
public interface Hologram {

    /**
     * Fully display the hologram: build the text, place it at the anchor, enter it into view and apply the appearance.
     *
     * @param lines
     *            the full list of text lines (may be empty)
     * @param properties
     *            the appearance for this render
     * @param world
     *            the world of the anchor
     * @param x
     *            the anchor's x
     * @param y
     *            the anchor's y
     * @param z
     *            the anchor's z
     */
    void show(List<Component> lines, HologramProperties properties, World world, double x, double y, double z);

    /**
     * Push only the formatted text to the existing instance.
     *
     * @param lines
     *            the full list of text lines (may be empty)
     */
    void update(List<Component> lines);

    /**
     * Move the existing instance to a new anchor position.
     *
     * @param world
     *            the world for the new location
     * @param x
     *            the new anchor's x
     * @param y
     *            the new anchor's y
     * @param z
     *            the new anchor's z
     */
    void move(World world, double x, double y, double z);

    /**
     * Remove the hologram from view; the instance can be shown again afterwards.
     */
    void hide();

    /**
     * Remove the hologram from view immediately.
     */
    void destroy();
}
