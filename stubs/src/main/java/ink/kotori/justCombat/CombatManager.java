package ink.kotori.justCombat;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/** Stand-in for JustCombat's combat manager: the players that the host tags are in combat. */
public final class CombatManager {

    private final Set<UUID> tagged = ConcurrentHashMap.newKeySet();

    /** Host: tags or untags a player. */
    public void setInCombat(final Player player, final boolean inCombat) {
        if (inCombat) {
            this.tagged.add(player.getUniqueId());
        } else {
            this.tagged.remove(player.getUniqueId());
        }
    }

    public boolean isInCombat(final Player player) {
        return this.tagged.contains(player.getUniqueId());
    }
}
