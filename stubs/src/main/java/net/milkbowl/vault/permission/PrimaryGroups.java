package net.milkbowl.vault.permission;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Stand-in for a permissions plug-in behind Vault: it holds each player's primary group, which the host sets.
 */
public final class PrimaryGroups extends Permission {

    private final Map<UUID, String> groups = new HashMap<>();

    @Override
    public boolean hasGroupSupport() {
        return true;
    }

    /** The player's primary group, or {@code null} when none was set. */
    @Override
    public String getPrimaryGroup(final Player player) {
        return this.groups.get(player.getUniqueId());
    }

    /** Host: sets the player's primary group. */
    public void setPrimaryGroup(final Player player, final String group) {
        this.groups.put(player.getUniqueId(), group);
    }
}
