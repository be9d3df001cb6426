/*
 * With no equals or hashCode, two vectors compare by identity, unlike Bukkit's Vector, whose
 * equals tolerates tiny differences.
 */
package org.bukkit.util;

/** Stand-in for Paper's mutable vector. */
public class Vector {

    private double x;
    private double y;
    private double z;

    public Vector() {
    }

    public Vector(final double x, final double y, final double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getZ() {
        return this.z;
    }

    public Vector setX(final double x) {
        this.x = x;
        return this;
    }

    public Vector setY(final double y) {
        this.y = y;
        return this;
    }

    public Vector setZ(final double z) {
        this.z = z;
        return this;
    }

    public double length() {
        return Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
    }

    public double distanceSquared(final Vector other) {
        final double deltaX = this.x - other.x;
        final double deltaY = this.y - other.y;
        final double deltaZ = this.z - other.z;
        return deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ;
    }
}
