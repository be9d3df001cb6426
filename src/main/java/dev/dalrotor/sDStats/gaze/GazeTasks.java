package dev.dalrotor.sDStats.gaze;

import dev.dalrotor.sDStats.config.GazeSettings;

import java.util.Objects;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Owns the periodic gaze tasks. {@link #start(GazeSettings)} schedules the
 * scan, refresh and animation phases on the main-thread scheduler;
 * {@link #stop()} cancels them.
 */
public final class GazeTasks {

    /** Animations advance every scheduler tick. */
    private static final long ANIMATION_INTERVAL = 1L;

    private final Plugin plugin;
    private final GazeService gazeService;

    private BukkitTask scanTask;
    private BukkitTask refreshTask;
    private BukkitTask animationTask;

    /**
     * Creates the task owner.
     *
     * @param plugin the owning plugin
     * @param gazeService the service the tasks drive
     */
    public GazeTasks(final Plugin plugin, final GazeService gazeService) {
        this.plugin = Objects.requireNonNull(plugin, "plugin");
        this.gazeService = Objects.requireNonNull(gazeService, "gazeService");
    }

    /**
     * (Re)schedules the tasks for the given settings. Cancels any tasks
     * already running first, so it is safe to call again on reload.
     *
     * @param settings the current tick intervals
     */
    public void start(final GazeSettings settings) {
        // Stopping first keeps a second start from leaving duplicate timers running.
        this.stop();
        // Interval values serve as both the initial delay and the period, so the first scan waits
        // one full interval.
        this.scanTask = this.plugin.getServer().getScheduler().runTaskTimer(
            this.plugin,
            this.gazeService::scan,
            settings.scanInterval(),
            settings.scanInterval()
        );
        this.refreshTask = this.plugin.getServer().getScheduler().runTaskTimer(
            this.plugin,
            this.gazeService::refresh,
            settings.refreshInterval(),
            settings.refreshInterval()
        );
        // Animation runs every tick, independent of the configured scan and refresh intervals.
        this.animationTask = this.plugin.getServer().getScheduler().runTaskTimer(
            this.plugin,
            this.gazeService::tickAnimations,
            ANIMATION_INTERVAL,
            ANIMATION_INTERVAL
        );
    }

    /**
     * Cancels all running tasks. Idempotent and safe to call when no
     * tasks are running.
     */
    public void stop() {
        if (this.scanTask != null) {
            // Fields are nulled after cancelling so a repeated stop does nothing.
            this.scanTask.cancel();
            this.scanTask = null;
        }
        if (this.refreshTask != null) {
            this.refreshTask.cancel();
            this.refreshTask = null;
        }
        if (this.animationTask != null) {
            this.animationTask.cancel();
            this.animationTask = null;
        }
    }

}
