package me.clip.placeholderapi;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;

/**
 * Stand-in for PlaceholderAPI: {@code %identifier_params%} and {@code %rel_identifier_params%} are replaced through
 * the expansions that the host registers by identifier. A placeholder with no expansion, or one that its expansion
 * answers {@code null}, stays as written.
 */
public final class PlaceholderAPI {

    /** An expansion of relational placeholders, which read two players. */
    @FunctionalInterface
    public interface Relational {

        String onPlaceholderRequest(Player one, Player two, String params);
    }

    private static final Pattern PLACEHOLDER = Pattern.compile("%([a-zA-Z0-9]+)_([^%]+)%");
    private static final Pattern RELATIONAL = Pattern.compile("%rel_([a-zA-Z0-9]+)_([^%]+)%");

    private static final Map<String, BiFunction<Player, String, String>> EXPANSIONS = new ConcurrentHashMap<>();
    private static final Map<String, Relational> RELATIONAL_EXPANSIONS = new ConcurrentHashMap<>();

    private PlaceholderAPI() {
    }

    /** Host: registers the expansion of {@code %identifier_...%}. */
    public static void registerExpansion(final String identifier, final BiFunction<Player, String, String> expansion) {
        EXPANSIONS.put(identifier.toLowerCase(Locale.ROOT), expansion);
    }

    /** Host: registers the expansion of {@code %rel_identifier_...%}. */
    public static void registerRelationalExpansion(final String identifier, final Relational expansion) {
        RELATIONAL_EXPANSIONS.put(identifier.toLowerCase(Locale.ROOT), expansion);
    }

    public static String setPlaceholders(final Player player, final String text) {
        return replace(PLACEHOLDER, text, (identifier, params) -> {
            final BiFunction<Player, String, String> expansion = EXPANSIONS.get(identifier);
            return expansion == null ? null : expansion.apply(player, params);
        });
    }

    public static String setRelationalPlaceholders(final Player one, final Player two, final String text) {
        return replace(RELATIONAL, text, (identifier, params) -> {
            final Relational expansion = RELATIONAL_EXPANSIONS.get(identifier);
            return expansion == null ? null : expansion.onPlaceholderRequest(one, two, params);
        });
    }

    private static String replace(final Pattern pattern, final String text,
            final BiFunction<String, String, String> lookup) {
        if (text == null) {
            return null;
        }
        final Matcher matcher = pattern.matcher(text);
        final StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            final String value = lookup.apply(matcher.group(1).toLowerCase(Locale.ROOT), matcher.group(2));
            matcher.appendReplacement(out, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        return matcher.appendTail(out).toString();
    }
}
