/*
 * Reads a player's ping directly through Bukkit's Player.getPing.
 */
package dev.dalrotor.sDStats.libs.packetevents.impl.util;

import org.bukkit.entity.Player;

public class PlayerPingAccessorModern {

    public static int getPing(Player player) {
        return player.getPing();
    }

}
