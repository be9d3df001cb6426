package dev.dalrotor.sDStats.libs.packetevents.api.manager.server;

/** Stand-in for PacketEvents' server versions, oldest first. */
public enum ServerVersion {
    V_1_19_4,
    V_1_20,
    V_1_20_1,
    V_1_20_2,
    V_1_20_3,
    V_1_20_4,
    V_1_20_5,
    V_1_20_6,
    V_1_21,
    V_1_21_1,
    V_1_21_2,
    V_1_21_3,
    V_1_21_4,
    V_1_21_5,
    V_1_21_6,
    V_1_21_7,
    V_1_21_8;

    /** The version as players write it, such as 1.20.2. */
    public String getReleaseName() {
        return this.name().substring(2).replace('_', '.');
    }

    public boolean isOlderThan(final ServerVersion other) {
        return this.compareTo(other) < 0;
    }

    public boolean isNewerThan(final ServerVersion other) {
        return this.compareTo(other) > 0;
    }
}
