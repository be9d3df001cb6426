package dev.dalrotor.sDStats.rank;

import java.util.Optional;

import org.bukkit.entity.Player;

/** Used when no usable permissions plugin is present; rank-based selection simply never matches. */
public final class NoRankProvider implements RankProvider {

  @Override
  public Optional<String> primaryGroup(Player target) {
    // No rank is ever reported, so any rank-based selection built on this provider cannot match.
    return Optional.empty();
  }
}
