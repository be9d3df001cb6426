/*
 * Abstract ServerManager base that only restates getVersion as abstract, leaving each subclass to
 * supply the server version.
 */
package dev.dalrotor.sDStats.libs.packetevents.impl.impl.netty.manager.server;

import dev.dalrotor.sDStats.libs.packetevents.api.manager.server.ServerManager;
import dev.dalrotor.sDStats.libs.packetevents.api.manager.server.ServerVersion;

public abstract class ServerManagerAbstract implements ServerManager {
    @Override
    public abstract ServerVersion getVersion();
}
