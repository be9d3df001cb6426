package org.bukkit.util;

/** Stand-in for Paper's ray trace result: where the ray hit. */
public final class RayTraceResult {

    private final Vector hitPosition;

    public RayTraceResult(final Vector hitPosition) {
        this.hitPosition = hitPosition;
    }

    public Vector getHitPosition() {
        return this.hitPosition;
    }
}
