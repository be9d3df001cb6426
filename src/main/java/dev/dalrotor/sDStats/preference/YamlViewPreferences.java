/*
 * Stores only the players who turned viewing off, in preferences.yml, so any unknown player counts
 * as enabled. Changes update an in-memory concurrent set and raise a dirty flag. An async timer
 * writes the file every 100 ticks only when the flag is set. flush stops that timer and does a
 * final write, so startAutoSave must be called again to resume saving.
 */
package dev.dalrotor.sDStats.preference;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public final class YamlViewPreferences implements ViewPreferences {
  private static final String FILE_NAME = "preferences.yml";
  private static final String KEY = "disabled";
  /**
   * 100 ticks, five seconds at the standard 20 ticks per second.
   */
  private static final long FLUSH_INTERVAL_TICKS = 20L * 5L;

  private final Plugin plugin;
  private final File file;
  private final Set<UUID> disabled = ConcurrentHashMap.newKeySet();
  private final AtomicBoolean dirty = new AtomicBoolean();
  private BukkitTask flushTask;

  public YamlViewPreferences(final Plugin plugin) {
    this.plugin = Objects.requireNonNull(plugin, "plugin");
    this.file = new File(plugin.getDataFolder(), FILE_NAME);
    this.load();
  }

  @Override
  public boolean enabled(final UUID playerId) {
    return !this.disabled.contains(playerId);
  }

  @Override
  public void set(final UUID playerId, final boolean enabled) {
    // Adding or removing returns false when the set already matches, so repeating the same value
    // leaves the flag untouched.
    final boolean changed = enabled
        ? this.disabled.remove(playerId)
        : this.disabled.add(playerId);
    if (changed) {
      this.dirty.set(true);
    }
  }

  public void startAutoSave() {
    // Cancels any earlier timer so repeated starts never run two writers.
    this.stopAutoSave();
    this.flushTask = this.plugin.getServer().getScheduler().runTaskTimerAsynchronously(
        this.plugin,
        this::flushIfDirty,
        FLUSH_INTERVAL_TICKS,
        FLUSH_INTERVAL_TICKS);
  }

  public void stopAutoSave() {
    if (this.flushTask != null) {
      this.flushTask.cancel();
      this.flushTask = null;
    }
  }

  @Override
  public void flush() {
    this.stopAutoSave();
    this.flushIfDirty();
  }

  private void flushIfDirty() {
    // Clears the flag before writing, so a change made during the write sets it again and is saved
    // on the next run.
    if (!this.dirty.compareAndSet(true, false)) {
      return;
    }
    try {
      this.write();
    } catch (final RuntimeException | IOException exception) {
      // Marks the data dirty again so a failed save is retried on the next run.
      this.dirty.set(true);
      this.plugin.getLogger().log(Level.WARNING, "Could not save " + FILE_NAME, exception);
    }
  }

  private void write() throws IOException {
    final List<String> ids = new ArrayList<>(this.disabled.size());
    // Copies the live set into a list, so the file gets a snapshot even while other threads modify
    // it.
    for (final UUID playerId : this.disabled) {
      ids.add(playerId.toString());
    }

    final File parent = this.file.getParentFile();
    if (parent != null) {
      //noinspection ResultOfMethodCallIgnored
      parent.mkdirs();
    }

    final YamlConfiguration yaml = new YamlConfiguration();
    yaml.set(KEY, ids);
    yaml.save(this.file);
  }

  private void load() {
    // No file means every player starts enabled.
    if (!this.file.isFile()) {
      return;
    }

    final YamlConfiguration yaml = YamlConfiguration.loadConfiguration(this.file);
    for (final String raw : yaml.getStringList(KEY)) {
      try {
        this.disabled.add(UUID.fromString(raw));
      } catch (final IllegalArgumentException ignored) {
        // Skip entries that are not valid UUIDs.
      }
    }
  }
}
