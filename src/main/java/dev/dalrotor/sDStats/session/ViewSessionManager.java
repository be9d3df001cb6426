package dev.dalrotor.sDStats.session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Registry of the active streams, keyed by viewer. */
public final class ViewSessionManager {

  private final Map<UUID, ViewSession> sessions = new HashMap<>();

  public ViewSession get(UUID viewerId) {
    return sessions.get(viewerId);
  }

  public void put(ViewSession session) {
    // A viewer can hold only one session; putting a new one replaces the old entry without hiding
    // its hologram.
    sessions.put(session.viewerId(), session);
  }

  /** Hides the session's hologram and unregisters it. */
  public void remove(UUID viewerId) {
    final ViewSession session = sessions.remove(viewerId);
    // Removing a viewer with no session does nothing.
    if (session != null) session.hologram().hide();
  }

  /** Removes every stream viewing the given target, returning the affected viewers. */
  public List<UUID> removeByTarget(UUID targetId) {
    // Created only on the first match, so the common case of no matches allocates nothing and
    // returns an empty immutable list.
    List<UUID> affected = null;
    for (Iterator<Map.Entry<UUID, ViewSession>> it = sessions.entrySet().iterator(); it.hasNext(); ) {
      final Map.Entry<UUID, ViewSession> entry = it.next();
      if (!entry.getValue().targetId().equals(targetId)) continue;
      if (affected == null) affected = new ArrayList<>();
      affected.add(entry.getKey());
      // Removal goes through the iterator so the map can change during the loop without a
      // ConcurrentModificationException.
      it.remove();
      // Matches are hidden, whereas dead sessions and clear() destroy their holograms.
      entry.getValue().hologram().hide();
    }
    return affected == null ? List.of() : affected;
  }

  /** Removes sessions whose viewer or target is no longer online and destroys their holograms. */
  public void removeDead() {
    for (Iterator<Map.Entry<UUID, ViewSession>> it = sessions.entrySet().iterator(); it.hasNext(); ) {
      final ViewSession session = it.next().getValue();
      if (session.isAlive()) continue;
      it.remove();
      session.hologram().destroy();
    }
  }

  public Collection<ViewSession> values() {
    return sessions.values();
  }

  /** Destroys every hologram and clears the registry. */
  public void clear() {
    // The values are copied and the map cleared before any destroy runs, so the registry is
    // already empty while the holograms are being destroyed.
    final List<ViewSession> all = new ArrayList<>(sessions.values());
    sessions.clear();
    for (ViewSession session : all) session.hologram().destroy();
  }
}
