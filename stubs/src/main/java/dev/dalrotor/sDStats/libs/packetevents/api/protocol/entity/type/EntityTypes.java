package dev.dalrotor.sDStats.libs.packetevents.api.protocol.entity.type;

/** Stand-in for PacketEvents' entity types. */
public final class EntityTypes {

    /**
     * Only this type exists here, unlike PacketEvents' full list.
     */
    public static final EntityType TEXT_DISPLAY = new EntityType("minecraft:text_display");

    private EntityTypes() {
    }
}
