/*
 * Binds one viewer, one target, a hologram definition and its hologram, and tracks the last
 * resolved lines; the session is alive only while both players stay online.
 */
package dev.dalrotor.sDStats.session;

import dev.dalrotor.sDStats.config.HologramDefinition;
import dev.dalrotor.sDStats.hologram.Hologram;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.entity.Player;

/** An active stream: one viewer watching one target through one hologram definition. */
public final class ViewSession {

  private final Player viewer;
  private final Player target;
  private final HologramDefinition definition;
  private final Hologram hologram;

  /** The last resolved (placeholders applied, not MiniMessage parsed) lines, for change detection. */
  private List<String> lastResolved = List.of();

  /**
   * Every argument is required, and a null throws NullPointerException naming that field, so no
   * accessor ever returns null.
   */
  public ViewSession(
      Player viewer, Player target, HologramDefinition definition, Hologram hologram) {
    this.viewer = Objects.requireNonNull(viewer, "viewer");
    this.target = Objects.requireNonNull(target, "target");
    this.definition = Objects.requireNonNull(definition, "definition");
    this.hologram = Objects.requireNonNull(hologram, "hologram");
  }

  public Player viewer() {
    return viewer;
  }

  public Player target() {
    return target;
  }

  /**
   * Read from the player on each call; ViewSessionManager keys sessions by this value.
   */
  public UUID viewerId() {
    return viewer.getUniqueId();
  }

  public UUID targetId() {
    return target.getUniqueId();
  }

  public HologramDefinition definition() {
    return definition;
  }

  public Hologram hologram() {
    return hologram;
  }

  public List<String> lastResolved() {
    return lastResolved;
  }

  /**
   * Keeps the given list itself without copying, so later changes to that list show up here.
   */
  public void lastResolved(List<String> resolved) {
    this.lastResolved = resolved;
  }

  /**
   * ViewSessionManager.removeDead destroys the hologram of any session for which this is false.
   */
  public boolean isAlive() {
    return viewer.isOnline() && target.isOnline();
  }
}
