package org.bukkit.util;

/** Stand-in for Paper's axis-aligned bounding box, with its expansion and ray trace. */
public class BoundingBox {

    private final double[] min;
    private final double[] max;

    public BoundingBox(final double x1, final double y1, final double z1, final double x2, final double y2,
            final double z2) {
        this.min = new double[] {Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2)};
        this.max = new double[] {Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2)};
    }

    /** Grows this box by {@code amount} on every side and returns it. */
    public BoundingBox expand(final double amount) {
        for (int axis = 0; axis < 3; axis++) {
            this.min[axis] -= amount;
            this.max[axis] += amount;
        }
        return this;
    }

    /**
     * The first point where the ray from {@code start} along {@code direction} meets this box within
     * {@code maxDistance}, the start itself when it lies inside, or {@code null} on a miss.
     */
    public RayTraceResult rayTrace(final Vector start, final Vector direction, final double maxDistance) {
        final double length = direction.length();
        // A zero direction gives null here, while Bukkit rejects it with an
        // IllegalArgumentException.
        if (length == 0.0D) {
            return null;
        }
        final double[] origin = {start.getX(), start.getY(), start.getZ()};
        final double[] unit = {direction.getX() / length, direction.getY() / length, direction.getZ() / length};
        double enter = 0.0D;
        double leave = maxDistance;
        for (int axis = 0; axis < 3; axis++) {
            if (unit[axis] == 0.0D) {
                if (origin[axis] < this.min[axis] || origin[axis] > this.max[axis]) {
                    return null;
                }
                continue;
            }
            final double first = (this.min[axis] - origin[axis]) / unit[axis];
            final double second = (this.max[axis] - origin[axis]) / unit[axis];
            enter = Math.max(enter, Math.min(first, second));
            leave = Math.min(leave, Math.max(first, second));
            if (enter > leave) {
                return null;
            }
        }
        return new RayTraceResult(new Vector(origin[0] + unit[0] * enter, origin[1] + unit[1] * enter,
                origin[2] + unit[2] * enter));
    }
}
