package dev.dalrotor.sDStats.rank;

import java.util.Optional;

import org.bukkit.entity.Player;

/** Reads the primary permission group of a player. */
public interface RankProvider {

  /** The player's primary group, or empty when it cannot be determined. */
  Optional<String> primaryGroup(Player target);
}
