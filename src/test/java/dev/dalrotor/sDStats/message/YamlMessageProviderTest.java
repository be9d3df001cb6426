/*
 * Checks YamlMessageProvider against a messages.yml that overrides only prefix and usage.
 * Placeholders follow the key as name and value pairs. The prefix's legacy colour code becomes
 * formatting, while a value's tag markup stays literal text. Keys absent from the file keep
 * built-in defaults, and an unknown key comes back as its own name.
 */
package dev.dalrotor.sDStats.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.dalrotor.sDStats.TestServer;

import java.nio.file.Path;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class YamlMessageProviderTest {

    @TempDir
    Path folder;

    @Test
    void placeholdersAreFilledAsTextAndThePrefixAsMarkup() {
        final TestServer test = new TestServer(this.folder, "1.21.4")
                .write("messages.yml", "prefix: '&c[P] '", "usage: '<prefix>/<label> <usage>'");
        final YamlMessageProvider messages = new YamlMessageProvider(test.plugin);

        // The prefix's codes turn into markup, while a value's tags stay text.
        final Component usage = messages.get("usage", "label", "sd", "usage", "<bold>x</bold>");
        // The &c code is gone from the plain text, while the value's <bold> tags remain.
        assertEquals("[P] /sd <bold>x</bold>", PlainTextComponentSerializer.plainText().serialize(usage));
        // Keys missing from the file keep their defaults; unknown keys show themselves.
        assertEquals("[P] Holograms enabled.",
                PlainTextComponentSerializer.plainText().serialize(messages.get("toggle-enabled")));
        assertEquals(Component.text("no-such-key"), messages.get("no-such-key"));
        // A placeholder name without a value throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> messages.get("usage", "label"));
    }
}
