/*
 * Looks up message components by key with name/value placeholder pairs; send renders a message and
 * delivers it to a command sender.
 */
package dev.dalrotor.sDStats.message;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;

public interface MessageProvider {
  Component get(String key, String... placeholders);

  void reload();

  default void send(CommandSender sender, String key, String... placeholders) {
        sender.sendMessage(this.get(key, placeholders));
    }
}
