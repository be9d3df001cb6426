package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Paper's services manager: one provider per service. */
public final class ServicesManager {

    private final Map<Class<?>, RegisteredServiceProvider<?>> registrations = new HashMap<>();

    public <T> void register(final Class<T> service, final T provider, final Plugin plugin) {
        // A later registration replaces the earlier one, whereas Bukkit keeps several providers
        // ranked by ServicePriority.
        this.registrations.put(service, new RegisteredServiceProvider<>(provider, plugin));
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(final Class<T> service) {
        return (RegisteredServiceProvider<T>) this.registrations.get(service);
    }

    /** Drops the services that {@code plugin} registered. */
    public void unregisterAll(final Plugin plugin) {
        this.registrations.values().removeIf(registration -> registration.getPlugin() == plugin);
    }
}
