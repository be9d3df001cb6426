/*
 * Parses inline YAML properties over a base set of properties and checks the parsing rules. These
 * cover background colour strings, clamping of numeric ranges, enum names read regardless of case
 * and padding, and the boolean and alignment options that make up flags. The base passed to
 * builderFrom supplies what the YAML leaves out, which is how a child keeps its parent's values
 * when it names an unknown enum.
 */
package dev.dalrotor.sDStats.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class HologramPropertiesTest {

    private static HologramProperties parse(final HologramProperties base, final String yaml) {
        return HologramProperties.builderFrom(base)
                .apply(YamlConfiguration.loadConfiguration(new StringReader(yaml)))
                .build();
    }

    /**
     * Quotes the value so YAML hands it over as a string, then returns the parsed int.
     */
    private static int background(final String value) {
        return parse(HologramProperties.builder().build(), "properties: {background: '" + value + "'}")
                .backgroundColor();
    }

    @Test
    void backgroundColours() {
        // '#336699' gains alpha 0xFF, and '80FF0000' is read as ARGB hex without a '#'. '123'
        // comes back as the number 123. The unparsable '#GGGGGG' yields 0x40000000.
        assertEquals(0xFF336699, background("#336699"));
        assertEquals(0x80FF0000, background("80FF0000"));
        assertEquals(0xFF000000, background("#FF000000"));
        assertEquals(123, background("123"));
        assertEquals(0x40000000, background("#GGGGGG"));
    }

    @Test
    void valuesAreClamped() {
        // Text opacity 300 clamps to 255 and fade-in 500 to 100. The negative fade-out and
        // teleport duration rise to 0.
        final HologramProperties high = parse(HologramProperties.builder().build(),
                "properties: {text-opacity: 300, fade-in: 500, fade-out: -1, teleport-duration: -3}");
        assertEquals(255, high.textOpacity());
        assertEquals(100, high.fadeInTicks());
        assertEquals(0, high.fadeOutTicks());
        assertEquals(0, high.teleportDuration());
        // The low end clamps too, here over a base that already holds 255.
        assertEquals(0, parse(high, "properties: {text-opacity: -5}").textOpacity());
    }

    @Test
    void enumNamesIgnoreCaseAndUnknownOnesKeepTheInheritedValue() {
        // ' Target ' and ' left ' are trimmed and matched regardless of case. Together with
        // see-through they give flags 0x0A.
        final HologramProperties parent = parse(HologramProperties.builder().build(),
                "offset-mode: ' Target '\nproperties: {billboard: vertical, alignment: ' left ', see-through: true}");
        assertEquals(HologramProperties.OffsetMode.TARGET, parent.offsetMode());
        assertEquals(HologramProperties.Billboard.VERTICAL, parent.billboard());
        assertEquals(0x0A, parent.flags());

        // sideways and diagonal match no name, so offset mode and billboard stay the parent's.
        final HologramProperties child = parse(parent,
                "offset-mode: sideways\nproperties: {billboard: diagonal, alignment: right, default-background: true}");
        assertEquals(HologramProperties.OffsetMode.TARGET, child.offsetMode());
        assertEquals(HologramProperties.Billboard.VERTICAL, child.billboard());
        // Setting right alignment and default-background on top of the inherited see-through turns
        // flags from 0x0A into 0x16.
        assertEquals(0x16, child.flags());
    }
}
