package me.chancesd.pvpmanager.player;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/** Stand-in for PvPManager's player record; the host tags and untags it. */
public final class CombatPlayer {

    private static final Map<UUID, CombatPlayer> PLAYERS = new ConcurrentHashMap<>();

    private volatile boolean inCombat;

    /** The player's record, made on first use. */
    public static CombatPlayer get(final Player player) {
        return PLAYERS.computeIfAbsent(player.getUniqueId(), id -> new CombatPlayer());
    }

    /** Host: tags or untags the player. */
    public void setInCombat(final boolean inCombat) {
        this.inCombat = inCombat;
    }

    public boolean isInCombat() {
        return this.inCombat;
    }
}
