package dev.dalrotor.sDStats.text;

import dev.dalrotor.sDStats.config.HologramDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

/**
 * Resolves a hologram definition into the final components for one stream tick, sharing the
 * placeholder evaluation of non-relational lines between viewers of the same target within a pass.
 */
public final class HologramContentRenderer {

  private final LineRenderer lineRenderer;

  /** Per-pass dedup key, the raw line keeps the lines of one target apart. */
  private record SharedLine(UUID targetId, String raw) {}

  /** Same-pass deduplication: (target, raw) → resolved. Cleared at beginSharedPass(). */
  private final Map<SharedLine, String> sharedLines = new HashMap<>();

  public HologramContentRenderer(LineRenderer lineRenderer) {
    this.lineRenderer = Objects.requireNonNull(lineRenderer, "lineRenderer");
  }

  /** Clears the same-pass dedup map. */
  public void beginSharedPass() {
    // Must be called at the start of each pass; otherwise values resolved in an earlier pass would
    // be reused as if still current.
    sharedLines.clear();
  }

  /**
   * Placeholders only: {@code out} receives the placeholder-substituted but not MiniMessage-parsed
   * string per definition line. With {@code share = false} nothing is read from or stored in the
   * shared map.
   */
  public void resolveInto(
      HologramDefinition definition, Player target, Player viewer, boolean share, List<String> out) {
    out.clear();
    final List<HologramDefinition.Line> lines = definition.lines();
    for (int i = 0; i < lines.size(); i++) {
      final HologramDefinition.Line line = lines.get(i);
      // Relational lines depend on the viewer, so they are always resolved per viewer and never
      // shared.
      if (share && !line.relational()) {
        final SharedLine key = new SharedLine(target.getUniqueId(), line.raw());
        String resolved = sharedLines.get(key);
        if (resolved == null) {
          // The first viewer to reach this line in the pass resolves it, and every later viewer of
          // the same target reuses that string.
          resolved = lineRenderer.resolve(line.raw(), target, viewer);
          sharedLines.put(key, resolved);
        }
        out.add(resolved);
      } else {
        out.add(lineRenderer.resolve(line.raw(), target, viewer));
      }
    }
  }

  /** MiniMessage parsing only, from already resolved lines. */
  public List<Component> parse(HologramDefinition definition, List<String> resolved) {
    final List<HologramDefinition.Line> lines = definition.lines();
    final List<Component> components = new ArrayList<>(resolved.size());
    // Assumes resolved is index-aligned with the definition's lines, as resolveInto produces it; a
    // longer list would run past the definition's lines.
    for (int i = 0; i < resolved.size(); i++) {
      components.add(lineRenderer.parse(lines.get(i).raw(), resolved.get(i)));
    }
    return components;
  }
}
