/*
 * Single-instance text format used as a marker for a legacy reset code.
 */
package dev.dalrotor.sDStats.libs.packetevents.impl.adventure.serializer.legacy;

import net.kyori.adventure.text.format.TextFormat;

public enum Reset implements TextFormat {
  INSTANCE
}
