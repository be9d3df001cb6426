package dev.dalrotor.sDStats.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** One rank-targeted set of text lines, with every display property the loader could resolve. */
public final class HologramDefinition {

    /**
     * Any line containing this text is flagged relational, whatever follows the prefix.
     */
    private static final String RELATIONAL_PREFIX = "%rel_";

    /** A text line, flagged if it relies on {@code %rel_*} placeholders. */
    public record Line(String raw, boolean relational) {

        public Line {
            Objects.requireNonNull(raw, "raw");
        }
    }

    private final String id;
    private final List<Line> lines;
    private final HologramProperties properties;
    private final String permission;
    private final int priority;

    public HologramDefinition(
            final String id,
            final List<Line> lines,
            final HologramProperties properties,
            final String permission,
            final int priority) {
        this.id = Objects.requireNonNull(id, "id");
        // The list is copied and becomes unmodifiable; List.copyOf also rejects null elements, so
        // lines must go through toLines first.
        this.lines = List.copyOf(Objects.requireNonNull(lines, "lines"));
        this.properties = Objects.requireNonNull(properties, "properties");
        this.permission = permission;
        this.priority = priority;
    }

    public static List<Line> toLines(final List<String> raw) {
        final List<Line> lines = new ArrayList<>(raw.size());
        for (final String value : raw) {
            // Null entries become empty lines, which keeps the line count and stops the Line
            // constructor from rejecting them.
            final String text = value == null ? "" : value;
            lines.add(new Line(text, text.contains(RELATIONAL_PREFIX)));
        }
        return lines;
    }

    public String id() {
        return this.id;
    }

    public List<Line> lines() {
        return this.lines;
    }

    public HologramProperties properties() {
        return this.properties;
    }

    /** The permission tied to this hologram, or {@code null} when none is set. */
    public String permission() {
        return this.permission;
    }

    public int priority() {
        return this.priority;
    }

    /**
     * An empty hologram comes from an explicit empty list, or from no lines with no parent to take
     * them from.
     */
    public boolean isEmpty() {
        return this.lines.isEmpty();
    }
}
