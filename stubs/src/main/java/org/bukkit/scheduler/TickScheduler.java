package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

/**
 * The stand-in server's scheduler: the host advances it one tick at a time, and each tick runs the tasks that are
 * due, in the order they were scheduled. Asynchronous timers run on the ticking thread too.
 */
public final class TickScheduler implements BukkitScheduler {

    private final class Task implements BukkitTask {

        private final Plugin plugin;
        private final Runnable body;
        private final long period;
        private long due;
        private boolean cancelled;

        private Task(final Plugin plugin, final Runnable body, final long delay, final long period) {
            this.plugin = plugin;
            this.body = body;
            this.period = period;
            // A delay below one tick still runs at the next tick.
            this.due = TickScheduler.this.currentTick + Math.max(1L, delay);
        }

        @Override
        public void cancel() {
            this.cancelled = true;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    @Override
    public BukkitTask runTask(final Plugin plugin, final Runnable task) {
        return this.schedule(plugin, task, 0L, 0L);
    }

    @Override
    public BukkitTask runTaskTimer(final Plugin plugin, final Runnable task, final long delay, final long period) {
        return this.schedule(plugin, task, delay, Math.max(1L, period));
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(
            final Plugin plugin, final Runnable task, final long delay, final long period) {
        return this.schedule(plugin, task, delay, Math.max(1L, period));
    }

    @Override
    public void cancelTasks(final Plugin plugin) {
        this.tasks.forEach(task -> {
            if (task.plugin == plugin) {
                task.cancel();
            }
        });
    }

    /** Host: advances one tick and runs every task due; a failing task is logged, as a server does. */
    public void tick(final Logger logger) {
        this.currentTick++;
        for (final Task task : List.copyOf(this.tasks)) {
            if (task.cancelled || task.due != this.currentTick) {
                continue;
            }
            try {
                task.body.run();
            } catch (final RuntimeException failure) {
                logger.log(Level.WARNING, "Task of " + task.plugin.getName() + " generated an exception", failure);
            }
            if (task.period > 0L) {
                task.due += task.period;
            } else {
                task.cancel();
            }
        }
        this.tasks.removeIf(task -> task.cancelled);
    }

    private BukkitTask schedule(final Plugin plugin, final Runnable body, final long delay, final long period) {
        final Task task = new Task(plugin, body, delay, period);
        this.tasks.add(task);
        return task;
    }
}
