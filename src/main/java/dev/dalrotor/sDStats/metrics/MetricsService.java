/*
 * Registers bStats metrics for the plugin, with one line chart and several pie charts. Chart
 * values read from ConfigManager are fetched each time a chart is sampled, so they follow config
 * reloads, while the Vault, PlaceholderAPI and combat-provider values stay fixed from
 * construction. start and stop are guarded so repeated calls do nothing, and stop allows a later
 * restart.
 */
package dev.dalrotor.sDStats.metrics;

import dev.dalrotor.sDStats.config.ConfigManager;

import java.util.Objects;

import org.bstats.bukkit.Metrics;
import org.bstats.charts.SimplePie;
import org.bstats.charts.SingleLineChart;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * bStats usage metrics.
 */
public final class MetricsService {
  /**
   * Plugin id passed to the bStats Metrics constructor.
   */
  private static final int PLUGIN_ID = 33597;

  private final JavaPlugin plugin;
  private final ConfigManager configManager;
  private final boolean vault;
  private final boolean placeholderApi;
  private final String combatProvider;

  private Metrics metrics;

  public MetricsService(final JavaPlugin plugin, final ConfigManager configManager, final boolean vault, final boolean placeholderApi, final String combatProvider) {
    this.plugin = Objects.requireNonNull(plugin, "plugin");
    this.configManager = Objects.requireNonNull(configManager, "configManager");
    this.vault = vault;
    this.placeholderApi = placeholderApi;
    this.combatProvider = Objects.requireNonNull(combatProvider, "combatProvider");
  }

  public void start() {
    // Already started: a second call does not register duplicate metrics.
    if (this.metrics != null) {
      return;
    }

    this.metrics = new Metrics(this.plugin, PLUGIN_ID);
    // Counts the hologram definitions in the current config at sampling time.
    this.metrics.addCustomChart(new SingleLineChart("holograms", () -> this.configManager.current().definitions().size()));
    this.metrics.addCustomChart(new SimplePie("rank_provider", () -> this.vault ? "Vault" : "None"));
    this.metrics.addCustomChart(new SimplePie("placeholder_api", () -> this.placeholderApi ? "Yes" : "No"));
    this.metrics.addCustomChart(new SimplePie("combat_provider", () -> this.combatProvider));
    this.metrics.addCustomChart(new SimplePie("scan_interval", () -> String.valueOf(this.configManager.current().gaze().scanInterval())));
    this.metrics.addCustomChart(new SimplePie("require_see_permission", () -> String.valueOf(this.configManager.current().gaze().requireSeePermission())));
  }

  public void stop() {
    if (this.metrics == null) {
      return;
    }

    this.metrics.shutdown();
    // Cleared so start can create a fresh Metrics instance later.
    this.metrics = null;
  }
}
