/*
 * Relays Paper player events to an InternalBukkitListener built for the given plugin. The
 * spawn-location event, which fires before the join event, is passed on as the pre-join step, and
 * the join event as the post-join step. Both handlers use LOWEST priority, so they run before
 * handlers of higher priority.
 */
package dev.dalrotor.sDStats.libs.packetevents.impl.bukkit;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.ApiStatus;
import org.jspecify.annotations.NullMarked;
import org.spigotmc.event.player.PlayerSpawnLocationEvent;

@ApiStatus.Internal
@NullMarked
public class InternalPaperListener implements Listener {
  private final InternalBukkitListener delegate;

  public InternalPaperListener(Plugin plugin) {
        this.delegate = new InternalBukkitListener(plugin);
    }

  @EventHandler(priority = EventPriority.LOWEST)
  public void onSpawnLocation(PlayerSpawnLocationEvent event) {
        this.delegate.onPreJoin(event.getPlayer());
    }

  @EventHandler(priority = EventPriority.LOWEST)
  public void onJoin(PlayerJoinEvent event) {
        this.delegate.onPostJoin(event.getPlayer());
    }
}
