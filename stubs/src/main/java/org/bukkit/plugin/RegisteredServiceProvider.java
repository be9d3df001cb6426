package org.bukkit.plugin;

/** Stand-in for Paper's service registration: a provider of a service, registered by a plug-in. */
public final class RegisteredServiceProvider<T> {

    private final T provider;
    private final Plugin plugin;

    RegisteredServiceProvider(final T provider, final Plugin plugin) {
        this.provider = provider;
        this.plugin = plugin;
    }

    public T getProvider() {
        return this.provider;
    }

    public Plugin getPlugin() {
        return this.plugin;
    }
}
