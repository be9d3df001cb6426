/*
 * Per-player on/off view setting keyed by UUID; toggle inverts the stored value and returns the
 * new one.
 */
package dev.dalrotor.sDStats.preference;

import java.util.UUID;

public interface ViewPreferences {
  boolean enabled(UUID playerId);

  void set(UUID playerId, boolean enabled);

  /**
   * No-op unless an implementation buffers changes.
   */
  default void flush() {
  }

  default boolean toggle(final UUID playerId) {
    final boolean next = !this.enabled(playerId);
    this.set(playerId, next);
    return next;
  }
}
