package dev.dalrotor.sDStats.text;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts legacy color codes in a placeholder-resolved line into their MiniMessage tags before the
 * line is parsed by MiniMessage.
 */
public final class LegacyColors {

  private static final char SECTION = '§';
  /**
   * Both markers are accepted everywhere, so '&' and '§' codes may be mixed, including inside the
   * spaced hex form.
   */
  private static final String MARKER = "[&§]";

  /** {@code &} or {@code §}, followed by a hex value, a spaced hex value, or one code character. */
  private static final Pattern CODE =
      Pattern.compile(MARKER + "(?:#([0-9a-fA-F]{6})|[xX]((?:" + MARKER + "[0-9a-fA-F]){6})|([0-9a-fA-Fk-oK-OrR]))");

  /**
   * Emitted together with every new color so any earlier decoration is turned off before the color
   * applies, matching how a color code behaves in legacy rendering.
   */
  private static final String CLEAR_DECORATIONS =
      "<!bold><!italic><!underlined><!strikethrough><!obfuscated>";

  /**
   * The tag for each legacy code. The color codes, and {@code r} as white, also clear all
   * decorations; the decoration codes only add theirs.
   */
  private static final Map<Character, String> TAGS =
      Map.ofEntries(
          /* The colors, and with them every decoration before. */
          color('0', "black"),
          color('1', "dark_blue"),
          color('2', "dark_green"),
          color('3', "dark_aqua"),
          color('4', "dark_red"),
          color('5', "dark_purple"),
          color('6', "gold"),
          color('7', "gray"),
          color('8', "dark_gray"),
          color('9', "blue"),
          color('a', "green"),
          color('b', "aqua"),
          color('c', "red"),
          color('d', "light_purple"),
          color('e', "yellow"),
          color('f', "white"),
          color('r', "white"),
          /* The decorations. */
          Map.entry('k', "<obfuscated>"),
          Map.entry('l', "<bold>"),
          Map.entry('m', "<strikethrough>"),
          Map.entry('n', "<underlined>"),
          Map.entry('o', "<italic>"));

  private LegacyColors() {}

  public static String toMiniMessage(final String input) {
    if (input == null) return null;
    // Input with no marker character is returned as is, without running the regex.
    if (input.indexOf('&') < 0 && input.indexOf(SECTION) < 0) return input;

    final Matcher matcher = CODE.matcher(input);

    final StringBuilder out = new StringBuilder(input.length() + 16);

    while (matcher.find()) {
      // quoteReplacement keeps the "#" and "<" in tags from being read as replacement syntax.
      matcher.appendReplacement(out, Matcher.quoteReplacement(tagFor(matcher)));
    }

    matcher.appendTail(out);

    return out.toString();
  }

  /** The tag a single code maps to, the pattern always captures exactly one of the three groups. */
  private static String tagFor(final Matcher matcher) {
    // &#RRGGBB
    final String hex = matcher.group(1);
    if (hex != null) return colorTag("#" + hex);

    // &x&R&R&G&G&B&B
    final String spaced = matcher.group(2);
    // For example "&x&f&f&0&0&0&0" becomes "ff0000", giving the tag <#ff0000>.
    if (spaced != null) return colorTag("#" + spaced.replaceAll(MARKER, ""));

    // A single code letter/digit
    return TAGS.get(Character.toLowerCase(matcher.group(3).charAt(0)));
  }

  private static Map.Entry<Character, String> color(final char code, final String name) {
    return Map.entry(code, colorTag(name));
  }

  private static String colorTag(final String name) {
    return '<' + name + '>' + CLEAR_DECORATIONS;
  }
}
