package dev.dalrotor.sDStats.libs.packetevents.api;

/** Stand-in for PacketEvents' holder of the one API instance. */
public final class PacketEvents {

    private static PacketEventsAPI api;

    private PacketEvents() {
    }

    public static void setAPI(final PacketEventsAPI api) {
        PacketEvents.api = api;
    }

    public static PacketEventsAPI getAPI() {
        return api;
    }
}
