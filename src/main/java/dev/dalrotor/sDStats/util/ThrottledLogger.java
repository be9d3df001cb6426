package dev.dalrotor.sDStats.util;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs a warning for a given key at most once per throttled logger instance.
 */
public final class ThrottledLogger {
    private final Logger logger;
    private final int maxKeys;
    /**
     * HashSet is not synchronized, so concurrent callers need external locking.
     */
    private final Set<String> seen = new HashSet<>();

    /**
     * @param logger  the logger to write warnings to
     * @param maxKeys bound on cardinality of tracked keys; once reached, new keys are dropped
     */
    public ThrottledLogger(Logger logger, int maxKeys) {
        this.logger = Objects.requireNonNull(logger, "logger");
        if (maxKeys < 1) {
            throw new IllegalArgumentException("maxKeys must be at least 1");
        }
        this.maxKeys = maxKeys;
    }

    /**
     * Logs {@code message} with {@code throwable} the first time {@code key} is seen.
     * Subsequent calls with the same key are silent.
     */
    public void warnOnce(String key, String message, Throwable throwable) {
        // Once the set holds maxKeys entries, every call returns here, so even an unseen key is
        // never logged until clear() runs; with maxKeys 2 and keys a, b, a third key c stays
        // silent.
        if (seen.size() >= maxKeys) {
            return;
        }
        // HashSet.add returns false for a key already present, which suppresses repeat warnings; a
        // null key is stored and deduplicated like any other.
        if (seen.add(key)) {
            logger.log(Level.WARNING, message, throwable);
        }
    }

    /** Clears the dedup set so previously seen keys are logged again. */
    public void clear() {
        seen.clear();
    }
}
