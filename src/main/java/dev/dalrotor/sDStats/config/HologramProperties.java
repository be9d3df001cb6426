/*
 * Immutable display settings for a text display hologram, plus the builder that produces them. The
 * builder starts from fixed defaults, or from a parent's values through builderFrom. apply() then
 * overrides only the keys a configuration section contains, clamping or falling back on bad input;
 * ConfigManager uses this to layer a child hologram over its parent. flags() packs the boolean
 * options and the alignment into one byte, and the enums carry the byte values stored for them.
 */
package dev.dalrotor.sDStats.config;

import java.util.Locale;

import org.bukkit.configuration.ConfigurationSection;

/** Display tuning applied to the underlying text display entity. */
public final class HologramProperties {

    /** How the entity rotates to face its watcher. */
    public enum Billboard {
        /**
         * Explicit byte ids 0 to 3, returned by id(); they do not depend on ordinal(), so
         * reordering the constants leaves them unchanged.
         */
        FIXED((byte) 0),
        VERTICAL((byte) 1),
        HORIZONTAL((byte) 2),
        CENTER((byte) 3);

        private final byte id;

        Billboard(final byte id) {
            this.id = id;
        }

        public byte id() {
            return this.id;
        }
    }

    /** Anchor space of {@code offset}. */
    public enum OffsetMode {
        /** The offset is applied directly to world coordinates. */
        WORLD,
        /** The offset is relative to the viewer. */
        VIEWER,
        /** The offset is relative to the gazed entity. */
        TARGET
    }

    /** Text alignment, stored from bit {@code 0x08} of the flags. */
    public enum Alignment {
        /**
         * bits holds the raw alignment value 0 to 2, and flagBits() shifts it left by 3. So LEFT
         * (1) becomes 0x08 and RIGHT (2) becomes 0x10, above the three boolean flags.
         */
        CENTER((byte) 0),
        LEFT((byte) 1),
        RIGHT((byte) 2);

        private final byte bits;

        Alignment(final byte bits) {
            this.bits = bits;
        }

        public byte flagBits() {
            return (byte) (this.bits << 3);
        }
    }

    private final Billboard billboard;
    private final Alignment alignment;
    private final float scale;
    private final int backgroundColor;
    private final boolean defaultBackground;
    /**
     * Always within 0 to 255 after apply(), which clamps the configured value.
     */
    private final int textOpacity;
    private final boolean shadow;
    private final boolean seeThrough;
    private final int lineWidth;
    private final float viewRange;
    private final int brightness;
    private final double offsetX;
    private final double offsetY;
    private final double offsetZ;
    /**
     * Never negative after apply(), which floors it at 0.
     */
    private final int teleportDuration;
    private final OffsetMode offsetMode;
    /**
     * Both fade values are clamped to 0 to 100 ticks by apply().
     */
    private final int fadeInTicks;
    private final int fadeOutTicks;

    private HologramProperties(final Builder builder) {
        this.billboard = builder.billboard;
        this.alignment = builder.alignment;
        this.scale = builder.scale;
        this.backgroundColor = builder.backgroundColor;
        this.defaultBackground = builder.defaultBackground;
        this.textOpacity = builder.textOpacity;
        this.shadow = builder.shadow;
        this.seeThrough = builder.seeThrough;
        this.lineWidth = builder.lineWidth;
        this.viewRange = builder.viewRange;
        this.brightness = builder.brightness;
        this.offsetX = builder.offsetX;
        this.offsetY = builder.offsetY;
        this.offsetZ = builder.offsetZ;
        this.teleportDuration = builder.teleportDuration;
        this.offsetMode = builder.offsetMode;
        this.fadeInTicks = builder.fadeInTicks;
        this.fadeOutTicks = builder.fadeOutTicks;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Starts a builder pre-filled with the values of {@code base}, to be overridden key by key. */
    public static Builder builderFrom(final HologramProperties base) {
        // Copies every field, including the offset and fade values, so a child that sets no key
        // gets exactly the parent's properties.
        final Builder builder = new Builder();
        builder.billboard = base.billboard;
        builder.alignment = base.alignment;
        builder.scale = base.scale;
        builder.backgroundColor = base.backgroundColor;
        builder.defaultBackground = base.defaultBackground;
        builder.textOpacity = base.textOpacity;
        builder.shadow = base.shadow;
        builder.seeThrough = base.seeThrough;
        builder.lineWidth = base.lineWidth;
        builder.viewRange = base.viewRange;
        builder.brightness = base.brightness;
        builder.offsetX = base.offsetX;
        builder.offsetY = base.offsetY;
        builder.offsetZ = base.offsetZ;
        builder.teleportDuration = base.teleportDuration;
        builder.offsetMode = base.offsetMode;
        builder.fadeInTicks = base.fadeInTicks;
        builder.fadeOutTicks = base.fadeOutTicks;
        return builder;
    }

    public Billboard billboard() {
        return this.billboard;
    }

    public float scale() {
        return this.scale;
    }

    public int backgroundColor() {
        return this.backgroundColor;
    }

    public int textOpacity() {
        return this.textOpacity;
    }

    public int lineWidth() {
        return this.lineWidth;
    }

    public float viewRange() {
        return this.viewRange;
    }

    public int brightness() {
        return this.brightness;
    }

    public double offsetX() {
        return this.offsetX;
    }

    public double offsetY() {
        return this.offsetY;
    }

    public double offsetZ() {
        return this.offsetZ;
    }

    public int teleportDuration() {
        return this.teleportDuration;
    }

    public OffsetMode offsetMode() {
        return this.offsetMode;
    }

    public int fadeInTicks() {
        return this.fadeInTicks;
    }

    public int fadeOutTicks() {
        return this.fadeOutTicks;
    }

    /** Computes the display's bit-flag byte (shadow, see-through, default background, alignment). */
    public byte flags() {
        // Bits 0x01, 0x02 and 0x04 are the shadow, see-through and default-background booleans,
        // and alignment fills bits 3 and 4. For example, shadow on, see-through off, default
        // background on and RIGHT alignment give 0x01 | 0x04 | 0x10 = 0x15.
        byte value = 0;
        if (this.shadow) {
            value |= 0x01;
        }
        if (this.seeThrough) {
            value |= 0x02;
        }
        if (this.defaultBackground) {
            value |= 0x04;
        }
        value |= this.alignment.flagBits();
        return value;
    }

    /** Mutable builder that merges configuration keys on top of a chain of parent definitions. */
    public static final class Builder {

        /**
         * Upper bound for fade-in and fade-out ticks: values above it are cut to 100, and
         * negatives are raised to 0.
         */
        private static final int MAX_FADE_TICKS = 100;

        /**
         * Fallback values for a hologram with no parent; a parent copied in through builderFrom
         * replaces all of them.
         */
        private Billboard billboard = Billboard.CENTER;
        private Alignment alignment = Alignment.CENTER;
        private float scale = 1.0F;
        private int backgroundColor = 0x40000000;
        private boolean defaultBackground = false;
        private int textOpacity = 255;
        private boolean shadow = false;
        private boolean seeThrough = false;
        private int lineWidth = 200;
        private float viewRange = 1.0F;
        private int brightness = -1;
        private double offsetX = 0.7D;
        private double offsetY = 1.8D;
        private double offsetZ = 0.0D;
        private int teleportDuration = 3;
        private OffsetMode offsetMode = OffsetMode.VIEWER;
        private int fadeInTicks = 4;
        private int fadeOutTicks = 4;

        private Builder() {
            // Use HologramProperties.builder().
        }

        /** Overrides every key present in {@code section}; absent keys keep their current value. */
        public Builder apply(final ConfigurationSection section) {
            if (section == null) {
                return this;
            }
            // Offset keys sit in their own offset subsection, and each axis falls back to its
            // current value, so offset: {y: 2.5} moves only y.
            final ConfigurationSection offset = section.getConfigurationSection("offset");
            if (offset != null) {
                this.offsetX = offset.getDouble("x", this.offsetX);
                this.offsetY = offset.getDouble("y", this.offsetY);
                this.offsetZ = offset.getDouble("z", this.offsetZ);
            }
            // offset-mode is read from the top level, not from properties, and an unknown or blank
            // name keeps the inherited mode.
            this.offsetMode = enumOrDefault(OffsetMode.class, section.getString("offset-mode"), this.offsetMode);
            final ConfigurationSection props = section.getConfigurationSection("properties");
            // Without a properties subsection only the offset and offset mode can change;
            // everything below keeps its current value.
            if (props == null) {
                return this;
            }
            this.billboard = enumOrDefault(Billboard.class, props.getString("billboard"), this.billboard);
            this.alignment = enumOrDefault(Alignment.class, props.getString("alignment"), this.alignment);
            // scale and view-range are taken as configured, narrowed from double to float.
            this.scale = (float) props.getDouble("scale", this.scale);
            this.backgroundColor = parseArgb(props.getString("background"), this.backgroundColor);
            this.defaultBackground = props.getBoolean("default-background", this.defaultBackground);
            // For example, text-opacity: 300 becomes 255 and -5 becomes 0.
            this.textOpacity = clamp(props.getInt("text-opacity", this.textOpacity), 0, 255);
            this.shadow = props.getBoolean("shadow", this.shadow);
            this.seeThrough = props.getBoolean("see-through", this.seeThrough);
            this.lineWidth = props.getInt("line-width", this.lineWidth);
            this.viewRange = (float) props.getDouble("view-range", this.viewRange);
            this.brightness = props.getInt("brightness", this.brightness);
            // teleport-duration: -2 becomes 0; there is no upper bound.
            this.teleportDuration = Math.max(0, props.getInt("teleport-duration", this.teleportDuration));
            this.fadeInTicks = clamp(props.getInt("fade-in", this.fadeInTicks), 0, MAX_FADE_TICKS);
            this.fadeOutTicks = clamp(props.getInt("fade-out", this.fadeOutTicks), 0, MAX_FADE_TICKS);
            return this;
        }

        public HologramProperties build() {
            return new HologramProperties(this);
        }

        /**
         * Matching is case-insensitive after trimming, so " vertical " resolves to VERTICAL. A
         * blank, null or unknown name returns the fallback instead of throwing.
         */
        private static <E extends Enum<E>> E enumOrDefault(final Class<E> type, final String raw, final E fallback) {
            if (raw == null || raw.isBlank()) {
                return fallback;
            }
            try {
                return Enum.valueOf(type, raw.trim().toUpperCase(Locale.ROOT));
            } catch (final IllegalArgumentException ignored) {
                return fallback;
            }
        }

        /**
         * Returns min when value is below it and max when value is above it; every caller here
         * passes min below max.
         */
        private static int clamp(final int value, final int min, final int max) {
            return Math.max(min, Math.min(max, value));
        }

        /** Accepts {@code AARRGGBB}, {@code RRGGBB} (alpha forced to 255), each with an optional {@code #}, or a raw decimal int. */
        private static int parseArgb(final String raw, final int fallback) {
            if (raw == null || raw.isBlank()) {
                return fallback;
            }
            String value = raw.trim();
            if (value.startsWith("#")) {
                value = value.substring(1);
            }
            try {
                // Six hex digits get full alpha: "#FF0000" gives 0xFFFF0000.
                if (value.length() == 6) {
                    return 0xFF000000 | Integer.parseInt(value, 16);
                }
                // Eight hex digits are parsed as a long first, because values such as FF000000
                // exceed Integer.MAX_VALUE. The cast keeps the low 32 bits, giving the negative
                // int for opaque colors.
                if (value.length() == 8) {
                    return (int) Long.parseLong(value, 16);
                }
                // Any other length is read as a signed decimal int, so "1073741824" gives
                // 0x40000000; text that is not a number keeps the fallback.
                return Integer.parseInt(value);
            } catch (final NumberFormatException ignored) {
                return fallback;
            }
        }
    }
}
