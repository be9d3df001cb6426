package dev.dalrotor.sDStats.region;

import org.bukkit.entity.Player;

/** Used when WorldGuard is absent; holograms are never hidden by regions. */
public final class UnrestrictedRegions implements RegionVisibility {

  @Override
  public boolean allows(Player viewer) {
    // Always true, so holograms are never hidden by region on this path.
    return true;
  }
}
