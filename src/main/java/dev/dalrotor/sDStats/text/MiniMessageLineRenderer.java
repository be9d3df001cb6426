package dev.dalrotor.sDStats.text;

import dev.dalrotor.sDStats.util.LruCache;
import dev.dalrotor.sDStats.util.ThrottledLogger;

import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.entity.Player;

/**
 * Default implementation: the resolver's placeholder substitution plus LegacyColors plus
 * MiniMessage parsing, with a bounded cache of parsed lines.
 */
public final class MiniMessageLineRenderer implements LineRenderer {

  private static final int MAX_CACHED = 512;

  /** How many distinct failing lines the reporter keeps track of. */
  private static final int MAX_REPORTED_LINES = 128;

  private final MiniMessage miniMessage;
  private final PlaceholderResolver placeholders;
  private final ThrottledLogger reporter;

  /** resolved line → component, least recently used entries evicted. */
  private final Map<String, Component> parsed = new LruCache<>(MAX_CACHED);

  public MiniMessageLineRenderer(PlaceholderResolver placeholders, Logger logger) {
    this(MiniMessage.miniMessage(), placeholders, logger);
  }

  public MiniMessageLineRenderer(
      MiniMessage miniMessage, PlaceholderResolver placeholders, Logger logger) {
    this.miniMessage = Objects.requireNonNull(miniMessage, "miniMessage");
    this.placeholders = Objects.requireNonNull(placeholders, "placeholders");
    this.reporter = new ThrottledLogger(logger, MAX_REPORTED_LINES);
  }

  @Override
  public String resolve(String raw, Player target, Player viewer) {
    return raw == null || raw.isEmpty() ? "" : placeholders.apply(raw, target, viewer);
  }

  @Override
  public Component parse(String raw, String resolved) {
    // A null or empty line parses to an empty component and is not cached.
    if (resolved == null || resolved.isEmpty()) return Component.empty();
    // Only a line that placeholder resolution left unchanged is cached; a line whose placeholders
    // produced other text may differ on the next evaluation.
    final boolean cacheable = resolved.equals(raw);
    if (cacheable) {
      final Component cached = parsed.get(resolved);
      if (cached != null) return cached;
    }
    Component component;
    // RuntimeException: any MiniMessage hiccup falls back to reported plain text
    try {
      component = miniMessage.deserialize(LegacyColors.toMiniMessage(resolved));
    } catch (RuntimeException exception) {
      // Reported once per unique line, so a line rebuilt on every tick does not flood the console.
      component = Component.text(resolved);
      reporter.warnOnce(
          resolved,
          "Could not parse the MiniMessage line \"" + resolved + "\"; showing it as plain text.",
          exception);
    }
    if (cacheable) {
      // A failed parse caches its plain-text fallback too, so a broken static line is parsed only
      // once.
      parsed.put(resolved, component);
    }
    return component;
  }

  @Override
  public void invalidate() {
    parsed.clear();
    // Clearing the reporter lets a line that still fails be reported again after invalidation.
    reporter.clear();
  }
}
