package dev.dalrotor.sDStats.libs.packetevents.api.protocol.entity.data;

import dev.dalrotor.sDStats.libs.packetevents.api.util.Vector3f;

import net.kyori.adventure.text.Component;

/** Stand-in for PacketEvents' entity data types. */
public final class EntityDataTypes {

    /**
     * Only five types exist here; PacketEvents defines many more.
     */
    public static final EntityDataType<Byte> BYTE = new EntityDataType<>("byte");
    public static final EntityDataType<Integer> INT = new EntityDataType<>("int");
    public static final EntityDataType<Float> FLOAT = new EntityDataType<>("float");
    public static final EntityDataType<Vector3f> VECTOR3F = new EntityDataType<>("vector3f");
    public static final EntityDataType<Component> ADV_COMPONENT = new EntityDataType<>("component");

    private EntityDataTypes() {
    }
}
