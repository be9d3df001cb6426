/*
 * Three-way state: undetermined, or known disabled or enabled.
 */
package dev.dalrotor.sDStats.libs.packetevents.impl.util.protocolsupport;

enum ProtocolSupportState {
    UNKNOWN,
    DISABLED,
    ENABLED;
}
