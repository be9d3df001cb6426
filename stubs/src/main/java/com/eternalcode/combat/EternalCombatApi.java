package com.eternalcode.combat;

import com.eternalcode.combat.fight.FightManager;

/** Stand-in for EternalCombat's API. */
public final class EternalCombatApi {

    private final FightManager fightManager = new FightManager();

    public FightManager getFightManager() {
        return this.fightManager;
    }
}
