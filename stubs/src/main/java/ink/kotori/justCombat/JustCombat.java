package ink.kotori.justCombat;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the JustCombat plug-in, which the host installs by name. */
public final class JustCombat extends JavaPlugin {

    private final CombatManager combatManager = new CombatManager();

    public CombatManager getCombatManager() {
        return this.combatManager;
    }
}
