/*
 * Connects JustCombat to the CombatProvider contract by holding the running plugin instance and
 * asking its combat manager for each player. tryCreate returns empty when the plugin is not
 * enabled or cannot be fetched.
 */
package dev.dalrotor.sDStats.combat;

import dev.dalrotor.sDStats.config.CombatSettings;

import ink.kotori.justCombat.JustCombat;

import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** Tracks combat tags via JustCombat; its combat manager is reached through the plugin instance. */
public final class JustCombatProvider implements CombatProvider {

  private static final String PLUGIN_NAME = "JustCombat";

  private final JustCombat plugin;

  private JustCombatProvider(JustCombat plugin) {
    this.plugin = plugin;
  }

  public static Optional<CombatProvider> tryCreate() {
    if (!Bukkit.getPluginManager().isPluginEnabled(PLUGIN_NAME)) {
      return Optional.empty();
    }
    try {
      // JavaPlugin.getPlugin fetches the loaded JustCombat instance by its main class; a runtime
      // or linkage failure yields empty instead of propagating.
      return Optional.of(new JustCombatProvider(JavaPlugin.getPlugin(JustCombat.class)));
    } catch (RuntimeException | LinkageError failure) {
      return Optional.empty();
    }
  }

  @Override
  public boolean inCombat(Player player) {
    try {
      // The combat manager is looked up anew on every call; any runtime or linkage failure counts
      // as not in combat.
      return plugin.getCombatManager().isInCombat(player);
    } catch (RuntimeException | LinkageError failure) {
      return false;
    }
  }

  @Override
  public boolean enabledIn(CombatSettings settings) {
    return settings.justCombat();
  }

  @Override
  public String name() {
    return PLUGIN_NAME;
  }
}
