package dev.dalrotor.sDStats.text;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

/**
 * Turns a {@link dev.dalrotor.sDStats.config.HologramDefinition}'s raw lines into display components
 * for one stream tick.
 *
 * <p>The two phases are public separately so the resolved strings can be used for change
 * detection before parsing.
 */
public interface LineRenderer {

  /** Resolves placeholders for one line. */
  String resolve(String raw, Player target, Player viewer);

  /** MiniMessage-parses an already resolved line. */
  Component parse(String raw, String resolved);

  /** Drops all render caches. */
  default void invalidate() {}
}
