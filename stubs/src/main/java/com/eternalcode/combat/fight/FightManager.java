package com.eternalcode.combat.fight;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for EternalCombat's fight manager: the players that the host tags are in combat. */
public final class FightManager {

    private final Set<UUID> tagged = ConcurrentHashMap.newKeySet();

    /** Host: tags or untags a player. */
    public void setInCombat(final UUID player, final boolean inCombat) {
        if (inCombat) {
            this.tagged.add(player);
        } else {
            this.tagged.remove(player);
        }
    }

    public boolean isInCombat(final UUID player) {
        return this.tagged.contains(player);
    }
}
