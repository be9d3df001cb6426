/*
 * Holds four per-plugin flags read from the combat.hide-while-tagged section of config.yml. from()
 * builds them from that section, and defaults() supplies the values used before the first reload
 * or when the section is absent.
 */
package dev.dalrotor.sDStats.config;

import org.bukkit.configuration.ConfigurationSection;

/** The per-plugin toggles deciding whether being in combat hides the hologram. */
public final class CombatSettings {

    private final boolean pvpManager;
    private final boolean deluxeCombat;
    private final boolean eternalCombat;
    private final boolean justCombat;

    private CombatSettings(
            final boolean pvpManager,
            final boolean deluxeCombat,
            final boolean eternalCombat,
            final boolean justCombat) {
        this.pvpManager = pvpManager;
        this.deluxeCombat = deluxeCombat;
        this.eternalCombat = eternalCombat;
        this.justCombat = justCombat;
    }

    public static CombatSettings from(final ConfigurationSection section) {
        // A missing section yields all four flags true, the same as defaults().
        if (section == null) {
            return defaults();
        }
        // Each key defaults to true independently, so a section that sets only pvpmanager: false
        // still leaves the other three enabled.
        return new CombatSettings(
                section.getBoolean("pvpmanager", true),
                section.getBoolean("deluxecombat", true),
                section.getBoolean("eternalcombat", true),
                section.getBoolean("justcombat", true));
    }

    public static CombatSettings defaults() {
        return new CombatSettings(true, true, true, true);
    }

    public boolean pvpManager() {
        return this.pvpManager;
    }

    public boolean deluxeCombat() {
        return this.deluxeCombat;
    }

    public boolean eternalCombat() {
        return this.eternalCombat;
    }

    public boolean justCombat() {
        return this.justCombat;
    }
}
