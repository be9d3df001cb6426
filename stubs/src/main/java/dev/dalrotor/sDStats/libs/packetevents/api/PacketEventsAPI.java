package dev.dalrotor.sDStats.libs.packetevents.api;

import dev.dalrotor.sDStats.libs.packetevents.api.manager.player.PlayerManager;
import dev.dalrotor.sDStats.libs.packetevents.api.manager.server.ServerManager;
import dev.dalrotor.sDStats.libs.packetevents.api.settings.PacketEventsSettings;
import dev.dalrotor.sDStats.libs.packetevents.impl.bukkit.InternalPaperListener;
import dev.dalrotor.sDStats.libs.packetevents.impl.manager.server.ServerManagerImpl;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for PacketEvents' API: loaded, then initialised, which listens for joining players so that each gets a
 * {@link dev.dalrotor.sDStats.libs.packetevents.api.protocol.player.User}, then terminated, which closes them.
 */
public final class PacketEventsAPI {

    private final Plugin plugin;
    private final PacketEventsSettings settings = new PacketEventsSettings();
    private final ServerManager serverManager = new ServerManagerImpl();
    private final PlayerManager playerManager = new PlayerManager();
    private boolean loaded;
    private boolean initialized;

    public PacketEventsAPI(final Plugin plugin) {
        this.plugin = plugin;
    }

    public PacketEventsSettings getSettings() {
        return this.settings;
    }

    public ServerManager getServerManager() {
        return this.serverManager;
    }

    public PlayerManager getPlayerManager() {
        return this.playerManager;
    }

    public void load() {
        this.loaded = true;
    }

    /** Registers the join listener; {@link #load()} must have run first. */
    public void init() {
        // PacketEvents' init loads on its own when needed; this stub throws instead.
        if (!this.loaded) {
            throw new IllegalStateException("PacketEvents must be loaded before it is initialised");
        }
        if (!this.initialized) {
            Bukkit.getPluginManager().registerEvents(new InternalPaperListener(this.plugin), this.plugin);
            this.initialized = true;
        }
    }

    /**
     * Only forgets the users; PacketEvents' terminate also removes its packet injection.
     */
    public void terminate() {
        this.playerManager.closeAll();
        this.loaded = false;
        this.initialized = false;
    }
}
