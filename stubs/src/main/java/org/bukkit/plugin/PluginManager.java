package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Paper's plug-in manager: the installed plug-ins, their declared permissions, and the event handlers
 * that it calls in priority order.
 */
public final class PluginManager {

    private record Handler(Plugin plugin, Listener listener, Method method, EventPriority priority) {
    }

    private final Server server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(final Server server) {
        this.server = server;
    }

    public Plugin getPlugin(final String name) {
        return this.plugins.get(name);
    }

    public Plugin[] getPlugins() {
        return this.plugins.values().toArray(new Plugin[0]);
    }

    public boolean isPluginEnabled(final String name) {
        final Plugin plugin = this.plugins.get(name);
        return plugin != null && plugin.isEnabled();
    }

    /** Host: adds a loaded plug-in. */
    public void addPlugin(final Plugin plugin) {
        this.plugins.put(plugin.getName(), plugin);
    }

    /** Host: declares a permission with its default. */
    public void addPermission(final String permission, final String declaredDefault) {
        this.permissionDefaults.put(permission.toLowerCase(Locale.ROOT), declaredDefault);
    }

    /** The declared default of a permission, or {@code null} when no plug-in declares it. */
    public String getPermissionDefault(final String permission) {
        return this.permissionDefaults.get(permission.toLowerCase(Locale.ROOT));
    }

    /** Calls onEnable; a plug-in whose onEnable throws is logged and disabled, as a server does. */
    public void enablePlugin(final Plugin plugin) {
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (final RuntimeException | LinkageError failure) {
            this.server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), failure);
            this.disablePlugin(plugin);
        }
    }

    /** Calls onDisable, then drops the plug-in's tasks, listeners and services. */
    public void disablePlugin(final Plugin plugin) {
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (final RuntimeException | LinkageError failure) {
            this.server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), failure);
        }
        this.server.getScheduler().cancelTasks(plugin);
        this.handlers.removeIf(handler -> handler.plugin() == plugin);
        this.server.getServicesManager().unregisterAll(plugin);
    }

    /** Registers every {@link EventHandler} method of {@code listener}. */
    public void registerEvents(final Listener listener, final Plugin plugin) {
        // Only public methods count here, while Bukkit also registers the listener's own
        // non-public handler methods.
        for (final Method method : listener.getClass().getMethods()) {
            final EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                this.handlers.add(new Handler(plugin, listener, method, annotation.priority()));
            }
        }
        this.handlers.sort(Comparator.comparing(Handler::priority));
    }

    /** Calls the handlers of {@code event}, lowest priority first; a failing handler is logged. */
    public void callEvent(final Event event) {
        for (final Handler handler : List.copyOf(this.handlers)) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (final IllegalAccessException | InvocationTargetException failure) {
                this.server.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName()
                        + " to " + handler.plugin().getName(), failure.getCause() == null ? failure : failure.getCause());
            }
        }
    }
}
