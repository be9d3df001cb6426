package dev.dalrotor.sDStats.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map in access order that drops its least recently used entry once it holds more than its bound.
 *
 * <p>Not synchronized; callers share it from one thread.
 */
public final class LruCache<K, V> extends LinkedHashMap<K, V> {

    private final int maxEntries;

    /**
     * @param maxEntries the most entries kept at once
     */
    public LruCache(int maxEntries) {
        // Passing true selects access order, so get() also counts as a use. 16 and 0.75 are the
        // usual HashMap defaults.
        super(16, 0.75F, true);
        this.maxEntries = maxEntries;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // This is checked after each insertion: at maxEntries + 1 the eldest goes. A bound of zero
        // or less keeps nothing.
        return size() > maxEntries;
    }
}
