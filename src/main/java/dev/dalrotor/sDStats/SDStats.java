/*
 * Builds and wires the plugin's services and runs its lifecycle. During load it sets up the packet
 * library and picks region visibility: WorldGuard if it registers, otherwise unrestricted. During
 * enable it reads the configuration and creates the preferences, messages, text rendering and rank
 * and combat integrations. It then builds the hologram resolver and factory, the gaze service that
 * ties them together, the periodic gaze tasks, the session listener, the command and the metrics.
 * Each optional integration is chosen by checking for its plugin, with a fallback when absent.
 * Disable stops the periodic work and releases shared state, skipping any service that was never
 * created.
 */
package dev.dalrotor.sDStats;

import dev.dalrotor.sDStats.combat.CombatProvider;
import dev.dalrotor.sDStats.combat.DeluxeCombatProvider;
import dev.dalrotor.sDStats.combat.EternalCombatProvider;
import dev.dalrotor.sDStats.combat.JustCombatProvider;
import dev.dalrotor.sDStats.combat.PvPManagerCombatProvider;
import dev.dalrotor.sDStats.command.ReloadSubCommand;
import dev.dalrotor.sDStats.command.SDStatsCommand;
import dev.dalrotor.sDStats.command.SubCommand;
import dev.dalrotor.sDStats.command.ToggleSubCommand;
import dev.dalrotor.sDStats.config.ConfigManager;
import dev.dalrotor.sDStats.config.PluginConfiguration;
import dev.dalrotor.sDStats.gaze.GazeService;
import dev.dalrotor.sDStats.gaze.GazeTasks;
import dev.dalrotor.sDStats.gaze.GazeTracker;
import dev.dalrotor.sDStats.hologram.HologramFactory;
import dev.dalrotor.sDStats.hologram.HologramPlacement;
import dev.dalrotor.sDStats.hologram.HologramResolver;
import dev.dalrotor.sDStats.hologram.animation.FadeAnimation;
import dev.dalrotor.sDStats.hologram.packet.EntityIdAllocator;
import dev.dalrotor.sDStats.hologram.packet.PacketEventsSender;
import dev.dalrotor.sDStats.hologram.packet.TextDisplayMetadata;
import dev.dalrotor.sDStats.libs.packetevents.api.PacketEvents;
import dev.dalrotor.sDStats.libs.packetevents.impl.factory.spigot.SpigotPacketEventsBuilder;
import dev.dalrotor.sDStats.message.MessageProvider;
import dev.dalrotor.sDStats.message.YamlMessageProvider;
import dev.dalrotor.sDStats.metrics.MetricsService;
import dev.dalrotor.sDStats.preference.YamlViewPreferences;
import dev.dalrotor.sDStats.rank.NoRankProvider;
import dev.dalrotor.sDStats.rank.RankProvider;
import dev.dalrotor.sDStats.rank.VaultRankProvider;
import dev.dalrotor.sDStats.region.RegionVisibility;
import dev.dalrotor.sDStats.region.UnrestrictedRegions;
import dev.dalrotor.sDStats.region.WorldGuardRegions;
import dev.dalrotor.sDStats.session.SessionListener;
import dev.dalrotor.sDStats.session.ViewSessionManager;
import dev.dalrotor.sDStats.text.HologramContentRenderer;
import dev.dalrotor.sDStats.text.LineRenderer;
import dev.dalrotor.sDStats.text.MiniMessageLineRenderer;
import dev.dalrotor.sDStats.text.NoopPlaceholderResolver;
import dev.dalrotor.sDStats.text.PlaceholderApiResolver;
import dev.dalrotor.sDStats.text.PlaceholderResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.logging.Level;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point: composition root plus the lifecycle plumbing. Periodic gaze work runs through
 * {@link GazeTasks}.
 */
public final class SDStats extends JavaPlugin {

  /** Rank-resolution cache window. */
  private static final long RESOLUTION_CACHE_TTL_MILLIS = 5_000L;

  /** Joiner between active combat integration names in metrics, e.g. {@code PvPManager+EternalCombat}. */
  private static final String PROVIDER_NAME_SEPARATOR = "+";

  /** Reported when no combat integration is active, so the metrics field carries an explicit value. */
  private static final String NO_PROVIDERS = "None";

  /**
   * Assigned in onEnable, except regions, which onLoad assigns; they stay null if enable never
   * reached them, which is why onDisable checks each one before use.
   */
  private ConfigManager configManager;
  private GazeService gazeService;
  private HologramResolver resolver;
  private HologramFactory holograms;
  private LineRenderer lineRenderer;
  private GazeTasks tasks;
  private ViewSessionManager sessions;
  private YamlViewPreferences preferences;
  private MessageProvider messages;
  private MetricsService metrics;
  private RegionVisibility regions;

  @Override
  public void onLoad() {
    // PacketEvents needs its API set and loaded in the load phase, init in onEnable and terminate
    // in onDisable, so these three calls must stay here and in this order.
    PacketEvents.setAPI(SpigotPacketEventsBuilder.build(this));
    PacketEvents.getAPI().getSettings().checkForUpdates(false);
    PacketEvents.getAPI().load();
    // Without WorldGuard every region is unrestricted.
    this.regions = WorldGuardRegions.tryRegister(getLogger()).orElseGet(UnrestrictedRegions::new);
  }

  @Override
  public void onEnable() {
    PacketEvents.getAPI().init();
    // Warn when the server version has not been tested with the text display metadata.
    try {
      // A failure to read the protocol version is caught and only logged, so plugin start-up still
      // continues.
      TextDisplayMetadata.warnIfUntested(getLogger(), PacketEvents.getAPI().getServerManager().getVersion());
    } catch (RuntimeException cause) {
      getLogger().log(Level.WARNING, "Could not determine the server protocol version", cause);
    }

    this.configManager = new ConfigManager(this);
    // The returned configuration is read twice below: its gaze section starts the tasks and its
    // definitions count goes into the enable log line.
    PluginConfiguration configuration = configManager.reload();

    this.sessions = new ViewSessionManager();
    this.preferences = new YamlViewPreferences(this);
    // Auto-save starts as soon as preferences load; onDisable calls flush to write whatever is
    // pending at shutdown.
    preferences.startAutoSave();
    this.messages = new YamlMessageProvider(this);
    PlaceholderResolver placeholders = createPlaceholderResolver();
    this.lineRenderer = new MiniMessageLineRenderer(placeholders, getLogger());

    RankProvider ranks = createRankProvider();
    List<CombatProvider> combat = createCombatProviders();
    // Rank resolutions are cached for 5000 ms, so a rank change can take up to five seconds to
    // show on a hologram.
    this.resolver = new HologramResolver(configManager, ranks, RESOLUTION_CACHE_TTL_MILLIS);
    this.holograms = new HologramFactory(
        new PacketEventsSender(),
        new EntityIdAllocator(),
        FadeAnimation::new);

    // The sessions, preferences, resolver and holograms instances passed here are the same objects
    // the listener, commands and onDisable use, so all of them act on one shared state.
    this.gazeService = new GazeService(
        configManager,
        new GazeTracker(),
        resolver,
        holograms,
        new HologramPlacement(),
        new HologramContentRenderer(lineRenderer),
        sessions,
        preferences,
        combat,
        regions,
        getLogger());
    this.tasks = new GazeTasks(this, gazeService);
    // Tasks must start after gazeService exists, because GazeTasks receives it as its work target.
    tasks.start(configuration.gaze());

    getServer().getPluginManager().registerEvents(new SessionListener(gazeService, resolver, holograms), this);

    registerCommand();
    // Metrics start last, after the rank, placeholder and combat integrations have been chosen,
    // because the metrics report which ones are active.
    startMetrics(ranks, placeholders, combat);

    getLogger().info("SDStats enabled with " + configuration.definitions().size() + " hologram(s).");
  }

  @Override
  public void onDisable() {
    // Metrics and periodic tasks stop first, then sessions are cleared, holograms released and
    // preferences flushed; the packet API is terminated last.
    if (metrics != null) {
      metrics.stop();
    }
    if (tasks != null) {
      tasks.stop();
    }
    if (sessions != null) {
      sessions.clear();
    }
    if (holograms != null) {
      holograms.releaseAll();
    }
    if (preferences != null) {
      preferences.flush();
    }
    if (PacketEvents.getAPI() != null) {
      PacketEvents.getAPI().terminate();
    }
  }

  private void registerCommand() {
    // Bukkit returns null for a command missing from plugin.yml; the plugin then stays enabled
    // without a command instead of failing.
    PluginCommand command = getCommand("sdstats");
    if (command == null) {
      getLogger().warning("The sdstats command is not declared in plugin.yml.");
      return;
    }
    // The reload sub-command receives the tasks and renderer so it can act on the running
    // services; one SDStatsCommand instance serves as both executor and tab completer.
    List<SubCommand> subCommands = List.of(
        new ReloadSubCommand(configManager, gazeService, resolver, lineRenderer, tasks, messages, getLogger()),
        new ToggleSubCommand(preferences, gazeService, messages));
    SDStatsCommand executor = new SDStatsCommand(subCommands, messages);
    command.setExecutor(executor);
    command.setTabCompleter(executor);
  }

  /**
   * Starts the usage metrics once the optional integrations are resolved, reporting which features are in use.
   */
  private void startMetrics(RankProvider ranks, PlaceholderResolver placeholders, List<CombatProvider> combat) {
    // The two booleans come from instanceof checks: true means the Vault or PlaceholderAPI
    // implementation was chosen rather than its fallback.
    metrics = new MetricsService(
        this,
        configManager,
        ranks instanceof VaultRankProvider,
        placeholders instanceof PlaceholderApiResolver,
        joinNames(combat));
    metrics.start();
  }

  /**
   * For providers PvPManager and EternalCombat this returns "PvPManager+EternalCombat"; for an
   * empty list it returns "None" rather than an empty string.
   */
  private static String joinNames(List<CombatProvider> providers) {
    if (providers.isEmpty()) {
      return NO_PROVIDERS;
    }
    StringJoiner joiner = new StringJoiner(PROVIDER_NAME_SEPARATOR);
    for (CombatProvider provider : providers) {
      joiner.add(provider.name());
    }
    return joiner.toString();
  }

  private PlaceholderResolver createPlaceholderResolver() {
    // Only touch a PlaceholderAPI class once it is confirmed present, so a missing plugin never links it.
    if (getServer().getPluginManager().getPlugin("PlaceholderAPI") == null) {
      return new NoopPlaceholderResolver();
    }
    return new PlaceholderApiResolver();
  }

  private RankProvider createRankProvider() {
    // Falls back to no ranks when the Vault integration is unavailable.
    return VaultRankProvider.tryCreate().orElseGet(NoRankProvider::new);
  }

  /** Wraps every combat manager present, so combat hiding stays correct regardless of which plugin is installed. */
  private List<CombatProvider> createCombatProviders() {
    // Providers are tried in a fixed order: PvPManager, DeluxeCombat, EternalCombat, JustCombat.
    // That order also sets the name order in the metrics string, and the returned list is
    // unmodifiable.
    List<CombatProvider> available = new ArrayList<>();
    PvPManagerCombatProvider.tryCreate().ifPresent(available::add);
    DeluxeCombatProvider.tryCreate().ifPresent(available::add);
    EternalCombatProvider.tryCreate().ifPresent(available::add);
    JustCombatProvider.tryCreate().ifPresent(available::add);
    return List.copyOf(available);
  }
}
