package dev.dalrotor.sDStats.libs.packetevents.api.settings;

/** Stand-in for PacketEvents' settings; the stand-in never looks for updates, whatever is set. */
public final class PacketEventsSettings {

    public PacketEventsSettings checkForUpdates(final boolean checkForUpdates) {
        return this;
    }
}
