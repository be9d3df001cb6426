package dev.dalrotor.sDStats.gaze;

import dev.dalrotor.sDStats.combat.CombatProvider;
import dev.dalrotor.sDStats.config.CombatSettings;
import dev.dalrotor.sDStats.config.ConfigManager;
import dev.dalrotor.sDStats.config.GazeSettings;
import dev.dalrotor.sDStats.config.HologramDefinition;
import dev.dalrotor.sDStats.config.PluginConfiguration;
import dev.dalrotor.sDStats.hologram.Hologram;
import dev.dalrotor.sDStats.hologram.HologramFactory;
import dev.dalrotor.sDStats.hologram.HologramPlacement;
import dev.dalrotor.sDStats.hologram.HologramResolver;
import dev.dalrotor.sDStats.preference.ViewPreferences;
import dev.dalrotor.sDStats.region.RegionVisibility;
import dev.dalrotor.sDStats.session.ViewSession;
import dev.dalrotor.sDStats.session.ViewSessionManager;
import dev.dalrotor.sDStats.text.HologramContentRenderer;
import dev.dalrotor.sDStats.util.ThrottledLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Orchestrates gaze targeting and hologram lifecycle across all online
 * players.
 *
 * <p>Three periodic phases run:
 * <ol>
 *     <li>{@link #scan()} raycasts each viewer's eye ray to find the player
 *     they are looking at and (re)creates or moves their hologram.</li>
 *     <li>{@link #refresh()} re-resolves placeholder content for every
 *     active hologram and redraws only when it changed.</li>
 *     <li>{@link #tickAnimations()} advances the line animations.</li>
 * </ol>
 * All methods must be called on the main thread (scheduled by
 * {@link GazeTasks}).
 */
public final class GazeService {

    /** Required to see holograms when the see permission is enforced. */
    public static final String PERMISSION_SEE = "sdstats.see";

    /** Capacity of the throttled failure reporter. */
    private static final int MAX_REPORTED_FAILURES = 128;

    private final ConfigManager configManager;
    private final GazeTracker tracker;
    private final HologramResolver resolver;
    private final HologramFactory hologramFactory;
    private final HologramPlacement placement;
    private final HologramContentRenderer content;
    private final ViewSessionManager sessions;
    private final ViewPreferences preferences;
    private final List<CombatProvider> combatProviders;
    private final RegionVisibility regions;
    private final ThrottledLogger reporter;

    private final GazeStates gazeStates = new GazeStates();
    /** Gaze-scan spatial index rebuilt once per scan (main thread). */
    private final PlayerGrid grid = new PlayerGrid();

    /** Reused by {@link #scan()}; main-thread only. */
    private final List<Player> candidates = new ArrayList<>();
    /** Reused by the resolve calls; main-thread only, never retained. */
    private final List<String> scratch = new ArrayList<>();

    /**
     * Creates the gaze service.
     *
     * @param configManager the configuration holder
     * @param tracker the raycasting tracker
     * @param resolver the per-player hologram resolver
     * @param hologramFactory the per-viewer hologram source
     * @param placement the anchor calculator
     * @param content the placeholder substituter and renderer
     * @param sessions the gaze-session registry
     * @param preferences the per-viewer opt-out preference
     * @param combatProviders the active combat-visibility integrations
     * @param regions the region-visibility integration
     * @param logger the plugin logger
     */
    public GazeService(
        final ConfigManager configManager,
        final GazeTracker tracker,
        final HologramResolver resolver,
        final HologramFactory hologramFactory,
        final HologramPlacement placement,
        final HologramContentRenderer content,
        final ViewSessionManager sessions,
        final ViewPreferences preferences,
        final List<CombatProvider> combatProviders,
        final RegionVisibility regions,
        final Logger logger
    ) {
        this.configManager = Objects.requireNonNull(configManager, "configManager");
        this.tracker = Objects.requireNonNull(tracker, "tracker");
        this.resolver = Objects.requireNonNull(resolver, "resolver");
        this.hologramFactory = Objects.requireNonNull(hologramFactory, "hologramFactory");
        this.placement = Objects.requireNonNull(placement, "placement");
        this.content = Objects.requireNonNull(content, "content");
        this.sessions = Objects.requireNonNull(sessions, "sessions");
        this.preferences = Objects.requireNonNull(preferences, "preferences");
        this.combatProviders = List.copyOf(Objects.requireNonNull(combatProviders, "combatProviders"));
        this.regions = Objects.requireNonNull(regions, "regions");
        this.reporter = new ThrottledLogger(logger, MAX_REPORTED_FAILURES);
    }

    /**
     * Runs the gaze-targeting phase for every online player. A single
     * viewer failing does not abort the cycle.
     */
    public void scan() {
        final PluginConfiguration configuration = this.configManager.current();
        final Collection<? extends Player> players = Bukkit.getOnlinePlayers();
        // The grid is rebuilt once per scan, before any viewer runs, so every viewer sees the same
        // positions.
        this.grid.rebuild(players);
        // Computed once per scan, since all viewers share the same gaze settings.
        final double reach = GazeTracker.reach(configuration.gaze());

        for (final Player viewer : players) {
            try {
                // Each viewer is isolated so one failure does not skip the remaining viewers in
                // this cycle.
                this.scanViewer(viewer, configuration, reach);
            } catch (final RuntimeException exception) {
                this.report("scanning " + viewer.getName(), exception);
            }
        }
    }

    private void scanViewer(final Player viewer, final PluginConfiguration configuration, final double reach) {
        final UUID viewerId = viewer.getUniqueId();

        ViewSession current = this.sessions.get(viewerId);
        // A dead session is cleared before the hidden check so forget and the later show both see
        // no session.
        if (current != null && !current.isAlive()) {
            // Drop the dead session so a hologram is re-created below.
            this.sessions.remove(viewerId);
            current = null;
        }
        // Hidden viewers lose their session and gaze memory each scan, so nothing lingers once
        // they become hidden.
        if (this.hidden(viewer, viewerId, configuration)) {
            this.forget(viewerId);
            return;
        }

        // Skips the raycast only when a live session exists and neither player moved; the skip cap
        // still forces a periodic re-test.
        if (current != null && this.gazeStates.unchanged(viewer, current.target())) {
            return;
        }

        // Only players within reach of the viewer can be the target.
        this.grid.collectNear(viewer.getWorld(), viewer.getX(), viewer.getZ(), reach, this.candidates);
        // The candidate list is reused; findTarget must not keep it past this call.
        final Player target = this.tracker.findTarget(viewer, configuration.gaze(), this.candidates);
        if (target == null) {
            this.forget(viewerId);
            return;
        }

        final HologramDefinition resolved = this.resolver.resolve(target);
        if (resolved == null) {
            // Target qualifies for no definition: suppress any previously
            // shown hologram.
            this.forget(viewerId);
            return;
        }

        // An existing session with the same target and definition is only
        // moved; otherwise a new hologram is shown.
        if (current != null && current.targetId().equals(target.getUniqueId())
            && current.definition() == resolved) {
            final var anchor = this.placement.anchor(target, viewer, resolved.properties());
            current.hologram().move(anchor.world(), anchor.x(), anchor.y(), anchor.z());
        } else {
            this.show(viewer, target, resolved);
        }
        // Remembered only after a target was found and shown or moved, so the next unchanged check
        // compares against this cast.
        this.gazeStates.remember(viewer, target);
    }

    private boolean hidden(final Player viewer, final UUID viewerId, final PluginConfiguration configuration) {
        final GazeSettings settings = configuration.gaze();
        // Checks run in order and stop at the first match, so cheaper local checks precede the
        // combat and region integrations.
        return !configuration.worlds().allows(viewer.getWorld())
            || !this.preferences.enabled(viewerId)
            || (settings.requireSeePermission() && !viewer.hasPermission(PERMISSION_SEE))
            || this.hiddenByCombat(viewer, configuration.combat())
            || !this.regions.allows(viewer);
    }

    private boolean hiddenByCombat(final Player viewer, final CombatSettings combat) {
        for (int i = 0; i < this.combatProviders.size(); i++) {
            final CombatProvider provider = this.combatProviders.get(i);
            // A provider only hides the viewer when it is enabled in the current combat settings.
            if (provider.enabledIn(combat) && provider.inCombat(viewer)) {
                return true;
            }
        }
        return false;
    }

    private void show(final Player viewer, final Player target, final HologramDefinition definition) {
        final Hologram hologram = this.hologramFactory.get(viewer);

        // Resolves into the shared scratch buffer; its content is only valid until the next
        // resolve call.
        this.content.resolveInto(definition, target, viewer, false, this.scratch);
        final var anchor = this.placement.anchor(target, viewer, definition.properties());
        hologram.show(
            this.content.parse(definition, this.scratch),
            definition.properties(),
            anchor.world(),
            anchor.x(),
            anchor.y(),
            anchor.z()
        );

        final ViewSession session = new ViewSession(viewer, target, definition, hologram);
        // Store an immutable copy: the scratch buffer is reused for every
        // viewer, so this session must not alias it.
        session.lastResolved(List.copyOf(this.scratch));
        this.sessions.put(session);
    }

    /**
     * Re-resolves the placeholder content of every active hologram and
     * redraws a hologram only when its resolved content changed since the
     * last refresh.
     */
    public void refresh() {
        // Drop sessions whose hologram is no longer alive.
        this.sessions.removeDead();
        // Release the holograms of viewers who went offline.
        this.hologramFactory.pruneOffline();
        // Opens a shared pass before the loop so values resolved for one session can be reused by
        // the others in this pass.
        this.content.beginSharedPass();
        for (final ViewSession session : this.sessions.values()) {
            try {
                this.refreshSession(session);
            } catch (final RuntimeException exception) {
                this.report("refreshing the hologram of " + session.viewer().getName(), exception);
            }
        }
    }

    /**
     * Advances every line animation.
     */
    public void tickAnimations() {
        try {
            this.hologramFactory.tickAnimations();
        } catch (final RuntimeException exception) {
            this.report("animating the holograms", exception);
        }
    }

    private void refreshSession(final ViewSession session) {
        final HologramDefinition definition = session.definition();
        this.content.resolveInto(definition, session.target(), session.viewer(), true, this.scratch);
        // Unchanged content skips the redraw, so a refresh costs only the resolve when nothing
        // changed.
        if (this.scratch.equals(session.lastResolved())) {
            return;
        }
        session.lastResolved(List.copyOf(this.scratch));
        session.hologram().update(this.content.parse(definition, this.scratch));
    }

    /**
     * Severs all gaze state for {@code viewerId}: ends their hologram
     * session and clears their gaze memory. Idempotent.
     *
     * @param viewerId the departing viewer
     */
    public void forget(final UUID viewerId) {
        this.sessions.remove(viewerId);
        this.gazeStates.forget(viewerId);
    }

    /**
     * Removes every viewer session targeting {@code targetId} and clears
     * those viewers' gaze memory.
     */
    public void forgetTarget(final UUID targetId) {
        // Only viewers whose session pointed at the target lose gaze memory; other viewers keep
        // theirs.
        for (final UUID viewerId : this.sessions.removeByTarget(targetId)) {
            this.gazeStates.forget(viewerId);
        }
    }

    /**
     * Severs all gaze state of {@code viewer} as a viewer.
     *
     * @param viewer the departing player
     */
    public void clear(final Player viewer) {
        this.forget(viewer.getUniqueId());
    }

    /**
     * Tears down every session and forgets every viewer's gaze memory.
     */
    public void clearAll() {
        this.sessions.clear();
        this.gazeStates.clear();
        // Scan-lifetime caches; rebuilt by the next scan.
        this.grid.clear();
        this.candidates.clear();
        // Reset the failure throttle.
        this.reporter.clear();
    }

    private void report(final String context, final RuntimeException exception) {
        // The key includes the context and exception message, so each distinct viewer and failure
        // is logged once until the throttle is cleared.
        final String key = context + '|' + exception.getClass().getName() + '|' + exception.getMessage();
        this.reporter.warnOnce(key, "SDStats failed while " + context + ".", exception);
    }
}
