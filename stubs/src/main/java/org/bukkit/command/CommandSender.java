package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

/**
 * Stand-in for Paper's command sender. Only the server implements it, so it is a plain class that keeps, as plain
 * text, every message it was sent.
 */
public abstract class CommandSender {

    private final List<String> received = new ArrayList<>();

    public abstract String getName();

    public abstract boolean hasPermission(String name);

    public void sendMessage(final Component message) {
        this.received.add(PlainTextComponentSerializer.plainText().serialize(message));
    }

    /** Host: the messages this sender was sent, oldest first, as plain text. */
    public List<String> getReceivedMessages() {
        return this.received;
    }
}
