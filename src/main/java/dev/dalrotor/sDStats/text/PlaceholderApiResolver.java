package dev.dalrotor.sDStats.text;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

/**
 * Resolves placeholders through the {@code PlaceholderAPI} class.
 *
 * <p>Relational placeholders run first, binding both viewer and target, then the placeholders of
 * the target.
 */
public final class PlaceholderApiResolver implements PlaceholderResolver {

  @Override
  public String apply(String raw, Player target, Player viewer) {
    // Relational placeholders are substituted first, with the viewer as the first party; the
    // target-only pass then runs on that result.
    final String relational = PlaceholderAPI.setRelationalPlaceholders(viewer, target, raw);
    return PlaceholderAPI.setPlaceholders(target, relational);
  }
}
