/*
 * Connects EternalCombat's fight manager to the CombatProvider contract. tryCreate returns a
 * provider only when the plugin is enabled and its API can be obtained; otherwise it returns
 * empty.
 */
package dev.dalrotor.sDStats.combat;

import com.eternalcode.combat.EternalCombatApi;

import dev.dalrotor.sDStats.config.CombatSettings;

import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** Tracks combat tags via EternalCombat's API. */
public final class EternalCombatProvider implements CombatProvider {

  private static final String PLUGIN_NAME = "EternalCombat";

  private final EternalCombatApi api;

  private EternalCombatProvider(EternalCombatApi api) {
    this.api = api;
  }

  public static Optional<CombatProvider> tryCreate() {
    if (!Bukkit.getPluginManager().isPluginEnabled(PLUGIN_NAME)) {
      return Optional.empty();
    }
    try {
      // The API comes from EternalCombat's own static provider class, written with its full name
      // because it shares its simple name with this class; runtime and linkage failures give
      // empty.
      return Optional.of(new EternalCombatProvider(com.eternalcode.combat.EternalCombatProvider.provide()));
    } catch (RuntimeException | LinkageError failure) {
      return Optional.empty();
    }
  }

  @Override
  public boolean inCombat(Player player) {
    try {
      // Looks up combat state by the player's UUID and returns false if the integration throws.
      return api.getFightManager().isInCombat(player.getUniqueId());
    } catch (RuntimeException | LinkageError failure) {
      // A failing integration counts as not in combat.
      return false;
    }
  }

  @Override
  public boolean enabledIn(CombatSettings settings) {
    return settings.eternalCombat();
  }

  @Override
  public String name() {
    return PLUGIN_NAME;
  }
}
