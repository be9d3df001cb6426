/*
 * Immutable holder for a single name string, set once at construction.
 */
package dev.dalrotor.sDStats.libs.packetevents.impl.impl.netty;

public class BuildData {
    private final String name;

    public BuildData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
