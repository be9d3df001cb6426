package dev.dalrotor.sDStats.combat;

import dev.dalrotor.sDStats.config.CombatSettings;

import java.util.Optional;

import me.chancesd.pvpmanager.player.CombatPlayer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Tracks combat tags via PvPManager. A player without a {@link CombatPlayer} counts as not in combat.
 */
public final class PvPManagerCombatProvider implements CombatProvider {

  private static final String PLUGIN_NAME = "PvPManager";

  private PvPManagerCombatProvider() {}

  public static Optional<CombatProvider> tryCreate() {
    // The API is only touched once the plugin is enabled, so its classes are never loaded
    // otherwise.
    if (!Bukkit.getPluginManager().isPluginEnabled(PLUGIN_NAME)) {
      return Optional.empty();
    }
    // No object is held because every lookup goes through the static CombatPlayer accessor, so
    // linkage errors surface in inCombat instead of here.
    return Optional.of(new PvPManagerCombatProvider());
  }

  @Override
  public boolean inCombat(Player player) {
    try {
      CombatPlayer combatPlayer = CombatPlayer.get(player);
      // A player with no CombatPlayer record counts as not in combat.
      return combatPlayer != null && combatPlayer.isInCombat();
    } catch (RuntimeException | LinkageError failure) {
      // A failing integration counts as not in combat.
      return false;
    }
  }

  @Override
  public boolean enabledIn(CombatSettings settings) {
    return settings.pvpManager();
  }

  @Override
  public String name() {
    return PLUGIN_NAME;
  }
}
