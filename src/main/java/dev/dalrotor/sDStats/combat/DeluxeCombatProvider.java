/*
 * Connects DeluxeCombat's combat tagging to the CombatProvider contract. tryCreate yields a
 * provider only when the plugin is enabled and its API object constructs; inCombat delegates to
 * that API.
 */
package dev.dalrotor.sDStats.combat;

import dev.dalrotor.sDStats.config.CombatSettings;

import java.util.Optional;

import nl.marido.deluxecombat.api.DeluxeCombatAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** Tracks combat tags via DeluxeCombat. */
public final class DeluxeCombatProvider implements CombatProvider {

  private static final String PLUGIN_NAME = "DeluxeCombat";

  private final DeluxeCombatAPI api;

  private DeluxeCombatProvider(DeluxeCombatAPI api) {
    this.api = api;
  }

  public static Optional<CombatProvider> tryCreate() {
    // Checking the plugin first means no DeluxeCombat class is touched when it is absent;
    // LinkageError is caught in case its classes are missing or incompatible.
    if (!Bukkit.getPluginManager().isPluginEnabled(PLUGIN_NAME)) {
      return Optional.empty();
    }
    try {
      return Optional.of(new DeluxeCombatProvider(new DeluxeCombatAPI()));
    } catch (RuntimeException | LinkageError failure) {
      return Optional.empty();
    }
  }

  @Override
  public boolean inCombat(Player player) {
    try {
      // Any runtime or linkage failure here returns false, so the player is treated as not in
      // combat.
      return api.isInCombat(player);
    } catch (RuntimeException | LinkageError failure) {
      // A failing integration counts as not in combat.
      return false;
    }
  }

  @Override
  public boolean enabledIn(CombatSettings settings) {
    return settings.deluxeCombat();
  }

  @Override
  public String name() {
    return PLUGIN_NAME;
  }
}
