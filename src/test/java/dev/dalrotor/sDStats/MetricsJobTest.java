/*
 * Checks the bStats charts the plugin registers by reading bStats' private fields through
 * reflection, without submitting anything. With four integrations loaded it compares every chart
 * value, then reloads with an extra hologram, stops the server and checks that the metrics
 * scheduler shut down. A second server with no integrations must report the fallback values. Each
 * value is cut from the JSON request the chart builds, so string values keep their quotes.
 */
package dev.dalrotor.sDStats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.bstats.charts.CustomChart;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MetricsJobTest {

    @TempDir
    Path folder;

    @Test
    void theChartsReportTheHologramsTheIntegrationsAndTheGazeSettings() throws Exception {
        final TestServer test = new TestServer(this.folder, "1.21.4", "Vault", "PlaceholderAPI", "EternalCombat",
                "PvPManager")
                .write("config.yml", "gaze: {scan-interval: 5, require-see-permission: true}")
                .enable();
        // Enabling the plugin makes bStats write its own config under plugins/bStats.
        assertTrue(Files.isRegularFile(this.folder.resolve("plugins/bStats/config.yml")));
        final Object base = metricsBase(test);
        // Numeric charts come back bare and text charts quoted; found combat providers are joined
        // with "+".
        assertEquals(Map.of("holograms", "2", "rank_provider", "\"Vault\"", "placeholder_api", "\"Yes\"",
                "combat_provider", "\"PvPManager+EternalCombat\"", "scan_interval", "\"5\"",
                "require_see_permission", "\"true\""), charts(base));

        // The reload is expected to update the same metrics base, not to register a new one.
        test.write("holograms/extra.yml", "lines: [extra]").run(test.server.getConsoleSender(), "sdstats reload");
        assertEquals("3", charts(base).get("holograms"));
        test.stop();
        // Stopping the plugin shuts down the bStats scheduler's executor.
        assertTrue(((ExecutorService) field(base, "scheduler")).isShutdown());

        // A sub-folder gives a fresh server with no plugins and no files from the first one.
        final TestServer bare = TestServer.start(this.folder.resolve("bare"));
        final Map<String, String> charts = charts(metricsBase(bare));
        assertEquals("\"None\"", charts.get("rank_provider"));
        assertEquals("\"No\"", charts.get("placeholder_api"));
        assertEquals("\"None\"", charts.get("combat_provider"));
        bare.stop();
    }

    /** The bStats base that SDStats's metrics service started, where bStats keeps its charts. */
    private static Object metricsBase(final TestServer test) throws ReflectiveOperationException {
        // Three steps: the plugin's metrics field, its bStats object, then that object's
        // metricsBase.
        return field(field(field(test.plugin, "metrics"), "metrics"), "metricsBase");
    }

    /** Each chart's id and the value in the request JSON bStats builds for a submission. */
    private static Map<String, String> charts(final Object base) throws ReflectiveOperationException {
        final Map<String, String> values = new HashMap<>();
        for (final Object chart : (Set<?>) field(base, "customCharts")) {
            // The error callback ignores errors and logging is off; only the built JSON matters.
            final String json = ((CustomChart) chart).getRequestJsonObject((message, error) -> { }, false).toString();
            // For {"chartId":"holograms","data":{"value":2}} the id starts two characters past the
            // first colon, skipping the colon and quote, and ends at the next quote.
            final String id = json.substring(json.indexOf(':') + 2, json.indexOf('"', json.indexOf(':') + 2));
            // Eight is the length of "value": with its quotes, and the last two characters "}}"
            // are dropped, leaving 2.
            values.put(id, json.substring(json.lastIndexOf("\"value\":") + 8, json.length() - 2));
        }
        return values;
    }

    private static Object field(final Object owner, final String name) throws ReflectiveOperationException {
        // getDeclaredField sees only the owner's own class, not its superclasses; setAccessible
        // opens private fields.
        final Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
