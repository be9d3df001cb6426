package dev.dalrotor.sDStats.region;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.flags.registry.FlagConflictException;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import dev.dalrotor.sDStats.util.LruCache;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Reads the per-region holograms visibility flag.
 *
 * <p>The flag defaults to ALLOW, so the plugin changes nothing until a server operator explicitly
 * disables holograms somewhere.
 */
public final class WorldGuardRegions implements RegionVisibility {

  private static final String FLAG_NAME = "sdstats-holograms";
  private static final String PLUGIN_NAME = "WorldGuard";
  private static final boolean VISIBLE_BY_DEFAULT = true;
  /**
   * Caps the cache at 1024 viewers; once it is full, the least recently used viewers are evicted
   * first.
   */
  private static final int MAX_CACHED = 1024;
  // How long a cached answer stays valid while the viewer remains in the same block.
  private static final long CACHE_TTL_MILLIS = 500L;

  private final StateFlag flag;
  /**
   * Records one viewer's last answer together with the block and world it was computed for, plus
   * when it expires.
   */
  private record CachedState(
      UUID worldId, int blockX, int blockY, int blockZ, boolean allowed, long expiresAt) {
    boolean stillApplies(UUID worldId, int blockX, int blockY, int blockZ, long now) {
      // All four conditions must hold; moving to another block or world, or passing the expiry
      // time, forces a fresh query.
      return this.blockX == blockX
          && this.blockY == blockY
          && this.blockZ == blockZ
          && this.expiresAt > now
          && this.worldId.equals(worldId);
    }
  }

  /**
   * Keyed by viewer, so each viewer holds at most one cached answer, replaced on each fresh query.
   */
  private final Map<UUID, CachedState> cache = new LruCache<>(MAX_CACHED);

  private WorldGuardRegions(StateFlag flag) {
    this.flag = flag;
  }

  /**
   * Hooks into WorldGuard when it is installed. A failure here degrades to "no region support"
   * rather than aborting startup.
   */
  public static Optional<RegionVisibility> tryRegister(Logger logger) {
    if (Bukkit.getPluginManager().getPlugin(PLUGIN_NAME) == null) {
      return Optional.empty();
    }

    try {
      // LinkageError is caught as well, so a WorldGuard build with mismatched classes degrades
      // like a missing plugin.
      return Optional.of(new WorldGuardRegions(registerFlag()));
    } catch (RuntimeException | LinkageError failure) {
      logger.log(
          Level.WARNING,
          "Could not register the WorldGuard flag " + FLAG_NAME + "; holograms will ignore regions.",
          failure);
      return Optional.empty();
    }
  }

  private static StateFlag registerFlag() {
    final FlagRegistry registry = WorldGuard.getInstance().getFlagRegistry();
    final StateFlag created = new StateFlag(FLAG_NAME, VISIBLE_BY_DEFAULT);
    try {
      registry.register(created);
      return created;
    } catch (FlagConflictException conflict) {
      // Already registered: reuse it when it is of the expected type.
      final Flag<?> existing = registry.get(FLAG_NAME);
      // A flag of another type under the same name cannot be used as a state flag, so the conflict
      // is rethrown and startup falls back to no region support.
      if (existing instanceof StateFlag state) return state;
      throw conflict;
    }
  }

  @Override
  public boolean allows(Player viewer) {
    final UUID viewerId = viewer.getUniqueId();
    // Key the cache on the block rather than the exact position: consecutive checks normally come
    // from the very same block.
    final UUID worldId = viewer.getWorld().getUID();
    final int blockX = blockOf(viewer.getX());
    final int blockY = blockOf(viewer.getY());
    final int blockZ = blockOf(viewer.getZ());
    // The expiry check uses wall-clock time; an answer stored at t=1000 stays valid while now is
    // below 1500.
    final long now = System.currentTimeMillis();
    final CachedState cached = cache.get(viewerId);
    if (cached != null && cached.stillApplies(worldId, blockX, blockY, blockZ, now)) {
      return cached.allowed;
    }

    try {
      final RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
      final LocalPlayer local = WorldGuardPlugin.inst().wrapPlayer(viewer);
      // The query uses WorldGuard's own view of the player's location, while the cache key uses
      // the block computed above.
      final boolean allowed =
          container.createQuery().testState(local.getLocation(), local, flag);
      cache.put(
          viewerId, new CachedState(worldId, blockX, blockY, blockZ, allowed, now + CACHE_TTL_MILLIS));
      return allowed;
    } catch (RuntimeException | LinkageError failure) {
      // A WorldGuard hiccup must not blank every hologram on the server, and a stale cached answer
      // carrying on indefinitely would be just as wrong, so start over on the next check.
      cache.remove(viewerId);
      // On failure the viewer is allowed to see holograms, so region hiding is lost only for this
      // check.
      return true;
    }
  }

  private static int blockOf(double coordinate) {
    // Floor, not a cast, so negative coordinates map to the correct block: -0.5 becomes -1,
    // whereas a cast would give 0.
    return (int) Math.floor(coordinate);
  }
}
