package nl.marido.deluxecombat.api;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/** Stand-in for DeluxeCombat's API: the players that the host tags are in combat. */
public final class DeluxeCombatAPI {

    private static final Set<UUID> TAGGED = ConcurrentHashMap.newKeySet();

    /** Host: tags or untags a player. */
    public static void setInCombat(final Player player, final boolean tagged) {
        if (tagged) {
            TAGGED.add(player.getUniqueId());
        } else {
            TAGGED.remove(player.getUniqueId());
        }
    }

    public boolean isInCombat(final Player player) {
        return TAGGED.contains(player.getUniqueId());
    }
}
