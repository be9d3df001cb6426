package dev.dalrotor.sDStats.text;

import org.bukkit.entity.Player;

/** Used when PlaceholderAPI is absent: lines pass through unchanged. */
public final class NoopPlaceholderResolver implements PlaceholderResolver {

  @Override
  public String apply(String raw, Player target, Player viewer) {
    // The line is returned unchanged, so any placeholder text appears literally.
    return raw;
  }
}
