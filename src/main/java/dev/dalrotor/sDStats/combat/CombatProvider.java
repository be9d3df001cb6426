package dev.dalrotor.sDStats.combat;

import dev.dalrotor.sDStats.config.CombatSettings;

import org.bukkit.entity.Player;

/** Contract for a combat-tagging integration. */
public interface CombatProvider {

  /** Whether the player is currently in combat under this provider's plugin. */
  public boolean inCombat(Player player);

  /** Whether this provider should be consulted for the given {@code combat} category flags. */
  public boolean enabledIn(CombatSettings settings);

  /** Plugin name, used to report which integrations are active (metrics). */
  public String name();
}
