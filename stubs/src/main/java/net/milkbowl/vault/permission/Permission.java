package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

/** Stand-in for Vault's permission service, which a permissions plug-in provides. */
public abstract class Permission {

    public abstract boolean hasGroupSupport();

    public abstract String getPrimaryGroup(Player player);
}
