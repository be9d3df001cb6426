/*
 * Checks how LegacyColors.toMiniMessage rewrites legacy codes as MiniMessage tags, and what it
 * leaves alone.
 */
package dev.dalrotor.sDStats.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class LegacyColorsTest {

    /**
     * Expected after every colour tag, so a colour resets earlier decorations; format codes such
     * as &l get no such suffix.
     */
    private static final String CLEAR = "<!bold><!italic><!underlined><!strikethrough><!obfuscated>";

    @Test
    void legacyCodesBecomeMiniMessageTags() {
        assertEquals("<green>" + CLEAR + "Hi <bold>there", LegacyColors.toMiniMessage("&aHi &lthere"));
        assertEquals("<red>" + CLEAR + "x<white>" + CLEAR, LegacyColors.toMiniMessage("§Cx&r"));
        assertEquals("<#ff00aa>" + CLEAR + "hex", LegacyColors.toMiniMessage("&#ff00aahex"));
        // The &x form, mixing & and § between its six digits, must give the same tag as &#ff00aa.
        assertEquals("<#ff00aa>" + CLEAR + "!", LegacyColors.toMiniMessage("&x&f&f§0&0&a&a!"));
        assertEquals("<italic><strikethrough><underlined><obfuscated>",
                LegacyColors.toMiniMessage("&o&M&n&k"));
    }

    @Test
    void textWithoutACodeIsKept() {
        assertEquals("plain <red>mini</red>", LegacyColors.toMiniMessage("plain <red>mini</red>"));
        // A lone &, the unknown &z and a five-digit hex code are left as written.
        assertEquals("fish & chips &z &#12345", LegacyColors.toMiniMessage("fish & chips &z &#12345"));
        assertNull(LegacyColors.toMiniMessage(null));
    }
}
