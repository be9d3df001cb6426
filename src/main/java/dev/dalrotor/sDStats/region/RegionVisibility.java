package dev.dalrotor.sDStats.region;

import org.bukkit.entity.Player;

/** Decides whether holograms may be shown to a viewer based on the region they are standing in. */
public interface RegionVisibility {

  /** Whether holograms may be shown to the given viewer. */
  boolean allows(Player viewer);
}
