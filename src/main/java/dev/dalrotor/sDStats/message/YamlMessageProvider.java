/*
 * Loads message templates from messages.yml over built-in defaults and renders them as MiniMessage
 * components. The constructor loads once, and reload swaps in a fresh immutable map through a
 * volatile field, so get always works on one complete map. Each template may use a shared prefix
 * tag and caller-supplied placeholders.
 */
package dev.dalrotor.sDStats.message;

import dev.dalrotor.sDStats.text.LegacyColors;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public final class YamlMessageProvider implements MessageProvider {
  private static final String FILE_NAME = "messages.yml";
  private static final MiniMessage MINI = MiniMessage.miniMessage();
  /**
   * Sets both the keys that reload reads and the fallback for any key the file omits.
   */
  private static final Map<String, String> DEFAULTS = Map.of(
      "prefix", "<gray>[<aqua>SDStats</aqua>]</gray> ",
      "no-permission", "<prefix><red>You do not have permission to use this command.",
      "usage", "<prefix><gray>Usage: <white>/<label> <usage>",
      "reload-success", "<prefix><green>Configuration reloaded. <gray>Holograms loaded: <white><count>",
      "reload-failed", "<prefix><red>Reload failed: <white><error>",
      "players-only", "<prefix><red>Only a player can toggle their own holograms.",
      "toggle-enabled", "<prefix><green>Holograms enabled.",
      "toggle-disabled", "<prefix><gray>Holograms disabled.");

  private final Plugin plugin;
  private volatile Map<String, String> templates = DEFAULTS;

  public YamlMessageProvider(final Plugin plugin) {
        this.plugin = Objects.requireNonNull(plugin, "plugin");
        this.reload();
    }

  @Override
  public void reload() {
        final File file = new File(this.plugin.getDataFolder(), FILE_NAME);
        if (!file.isFile()) {
            // Copies the bundled file only when none exists; false keeps an existing file
            // untouched.
            this.plugin.saveResource(FILE_NAME, false);
        }

        final YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        final Map<String, String> loaded = new HashMap<>(DEFAULTS);
        // Only default keys are read, so extra keys in the file are ignored and missing ones keep
        // their default.
        for (final String key : DEFAULTS.keySet()) {
            final String value = yaml.getString(key);
            if (value != null) {
              loaded.put(key, value);
            }
        }
        this.templates = Map.copyOf(loaded);
    }

  @Override
  public Component get(final String key, final String... placeholders) {
    // Placeholders come as name/value pairs; for example ("count", "3") gives one pair, while
    // three strings are rejected.
    if (placeholders.length % 2 != 0) {
      throw new IllegalArgumentException("Placeholders must be name and value pairs");
    }

    // Read once, so a concurrent reload cannot mix templates from two maps.
    final Map<String, String> current = this.templates;
    final String template = current.get(key);
    if (template == null) {
      // An unknown key renders as its own literal text instead of failing.
      return Component.text(key);
    }

    final TagResolver.Builder resolvers = TagResolver.builder();
    // The prefix is parsed, so its tags take effect, while caller values below are unparsed and
    // inserted as literal text.
    resolvers.resolver(Placeholder.parsed("prefix", LegacyColors.toMiniMessage(current.getOrDefault("prefix", ""))));
    for (int i = 0; i < placeholders.length; i += 2) {
      resolvers.resolver(Placeholder.unparsed(placeholders[i], placeholders[i + 1]));
    }

    return MINI.deserialize(LegacyColors.toMiniMessage(template), resolvers.build());
  }
}
