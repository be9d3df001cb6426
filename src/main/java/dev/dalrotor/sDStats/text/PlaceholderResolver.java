package dev.dalrotor.sDStats.text;

import org.bukkit.entity.Player;

/** Resolves placeholders in a raw hologram line for a target and a viewer. */
public interface PlaceholderResolver {

  /** {@code raw} with all placeholders substituted for the given target and viewer. */
  String apply(String raw, Player target, Player viewer);
}
