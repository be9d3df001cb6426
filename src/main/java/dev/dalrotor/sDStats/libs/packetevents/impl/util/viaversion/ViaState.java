/*
 * Three-way state: undetermined, or known disabled or enabled.
 */
package dev.dalrotor.sDStats.libs.packetevents.impl.util.viaversion;

enum ViaState {
    UNKNOWN,
    DISABLED,
    ENABLED;
}
