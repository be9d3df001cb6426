package com.eternalcode.combat;

/** Stand-in for EternalCombat's API holder. */
public final class EternalCombatProvider {

    private static final EternalCombatApi API = new EternalCombatApi();

    private EternalCombatProvider() {
    }

    public static EternalCombatApi provide() {
        return API;
    }
}
