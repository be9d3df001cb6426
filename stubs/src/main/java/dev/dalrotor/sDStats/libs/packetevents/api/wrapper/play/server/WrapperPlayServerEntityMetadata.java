package dev.dalrotor.sDStats.libs.packetevents.api.wrapper.play.server;

import dev.dalrotor.sDStats.libs.packetevents.api.protocol.entity.data.EntityData;
import dev.dalrotor.sDStats.libs.packetevents.api.wrapper.PacketWrapper;

import java.util.List;

/** Stand-in for PacketEvents' entity metadata packet. */
public record WrapperPlayServerEntityMetadata(int entityId, List<EntityData<?>> entityMetadata)
        implements PacketWrapper<WrapperPlayServerEntityMetadata> {
}
