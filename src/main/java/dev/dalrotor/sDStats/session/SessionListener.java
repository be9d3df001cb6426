package dev.dalrotor.sDStats.session;

import dev.dalrotor.sDStats.gaze.GazeService;
import dev.dalrotor.sDStats.hologram.HologramFactory;
import dev.dalrotor.sDStats.hologram.HologramResolver;

import java.util.Objects;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/** Ends a quitting player's streams, as viewer and as target, and drops what is kept for them. */
public final class SessionListener implements Listener {

  private final GazeService gazeService;
  private final HologramResolver resolver;
  private final HologramFactory holograms;

  public SessionListener(GazeService gazeService, HologramResolver resolver, HologramFactory holograms) {
    this.gazeService = Objects.requireNonNull(gazeService, "gazeService");
    this.resolver = Objects.requireNonNull(resolver, "resolver");
    this.holograms = Objects.requireNonNull(holograms, "holograms");
  }

  @EventHandler
  public void onQuit(PlayerQuitEvent event) {
    final Player player = event.getPlayer();
    // The UUID keys the clean-up of the player as a target.
    final UUID playerId = player.getUniqueId();
    // This ends the player's own streams as a viewer.
    gazeService.clear(player);
    // Viewers looking at the quitting player lose their hologram of them.
    gazeService.forgetTarget(playerId);
    // The resolver's cached choice for this player is dropped, so a rejoin resolves afresh.
    resolver.invalidate(playerId);
    holograms.release(playerId);
  }
}
