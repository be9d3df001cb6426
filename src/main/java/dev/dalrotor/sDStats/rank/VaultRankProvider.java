package dev.dalrotor.sDStats.rank;

import java.util.Optional;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

/** Resolves primary groups through Vault's permission service. */
public final class VaultRankProvider implements RankProvider {

  private final Permission permission;

  private VaultRankProvider(Permission permission) {
    this.permission = permission;
  }

  /**
   * Builds a provider when Vault is installed and a permissions plugin with group support is
   * supplying it; otherwise the result is empty.
   */
  public static Optional<RankProvider> tryCreate() {
    // Checking for the plugin first means the Vault service lookup only runs when Vault is loaded.
    if (Bukkit.getPluginManager().getPlugin("Vault") == null) {
      return Optional.empty();
    }

    final RegisteredServiceProvider<Permission> registration =
        Bukkit.getServicesManager().getRegistration(Permission.class);
    if (registration == null) {
      return Optional.empty();
    }

    final Permission permission = registration.getProvider();
    // A provider without group support has no primary group to report, so it is treated as if
    // Vault were absent.
    if (permission == null || !permission.hasGroupSupport()) {
      return Optional.empty();
    }

    return Optional.of(new VaultRankProvider(permission));
  }

  @Override
  public Optional<String> primaryGroup(Player target) {
    try {
      // A third-party permissions plugin backing Vault can throw on a lookup; treat any failure as
      // "no rank" rather than letting it escape to the caller.
      final String group = permission.getPrimaryGroup(target);
      // A null or blank group counts as no rank, so callers never see an empty group name.
      return group == null || group.isBlank() ? Optional.empty() : Optional.of(group);
    } catch (RuntimeException failure) {
      return Optional.empty();
    }
  }
}
