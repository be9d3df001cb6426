/*
 * Loads hologram definitions from YAML files written under holograms/ and checks how ConfigManager
 * resolves them. A child's inherit key pulls in its parent's keys while its own keys override
 * them, and an id key renames a definition. Broken inheritance, whether a cycle, a missing parent
 * or a self-reference, still loads each file on its own keys over the defaults. An explicit empty
 * lines list is told apart from an absent one.
 */
package dev.dalrotor.sDStats.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dalrotor.sDStats.TestServer;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigManagerTest {

    @TempDir
    Path folder;

    /**
     * Takes alternating file names and contents, splitting each content into lines. It builds a
     * server over the test's temp folder, then reloads and returns the map of definitions.
     */
    private Map<String, HologramDefinition> load(final String... files) {
        final TestServer test = new TestServer(this.folder, "1.21.4");
        for (int i = 0; i < files.length; i += 2) {
            test.write("holograms/" + files[i], files[i + 1].split("\n"));
        }
        return new ConfigManager(test.plugin).reload().definitions();
    }

    private static List<String> lines(final HologramDefinition definition) {
        return definition.lines().stream().map(HologramDefinition.Line::raw).toList();
    }

    @Test
    void aChildTakesItsParentsKeysAndOverridesItsOwn() {
        final Map<String, HologramDefinition> loaded = this.load(
                "default.yml", "lines: [a, '%rel_x_y%']\npriority: 3\npermission: parent.only\n"
                        + "properties: {scale: 2.0, fade-in: 10}\noffset: {y: 3.0}",
                "Child.yml", "inherit: ' DEFAULT '\nproperties: {shadow: true}\noffset: {x: 1.0}",
                "named.yml", "id: Other\nlines: [other]");

        // Child.yml is keyed child, and ' DEFAULT ' still finds default.yml, so names are trimmed
        // and matched regardless of case.
        final HologramDefinition child = loaded.get("child");
        assertEquals(List.of("a", "%rel_x_y%"), lines(child));
        // The line holding %rel_x_y% is marked relational.
        assertTrue(child.lines().get(1).relational());
        assertEquals(3, child.priority());
        // The permission is not inherited, while lines, priority, properties and offset are.
        assertNull(child.permission());
        assertEquals(2.0F, child.properties().scale());
        assertEquals(10, child.properties().fadeInTicks());
        assertEquals(3.0, child.properties().offsetY());
        assertEquals(1.0, child.properties().offsetX());
        // Only 0x01 is set, from the child's own shadow: true.
        assertEquals(0x01, child.properties().flags());
        // id: Other gives named.yml the key other.
        assertEquals(List.of("other"), lines(loaded.get("other")));
    }

    @Test
    void aBrokenParentStillLoadsOnTheDefaults() {
        // a and b inherit from each other, orphan names a file that does not exist, and self names
        // itself.
        final Map<String, HologramDefinition> loaded = this.load(
                "default.yml", "lines: [d]",
                "a.yml", "inherit: b\nlines: [a]",
                "b.yml", "inherit: a\nlines: [b]",
                "orphan.yml", "inherit: missing\nlines: [o]",
                "self.yml", "inherit: self\nlines: [s]");

        // The cycle is cut where it closes, so both load.
        assertEquals(List.of("a"), lines(loaded.get("a")));
        assertEquals(List.of("b"), lines(loaded.get("b")));
        assertEquals(List.of("o"), lines(loaded.get("orphan")));
        assertEquals(List.of("s"), lines(loaded.get("self")));
        // self ends up with the same flags as default-built properties.
        assertEquals(HologramProperties.builder().build().flags(), loaded.get("self").properties().flags());
    }

    @Test
    void anExplicitEmptyListShowsNothingWhileAnAbsentOneInherits() {
        // empty.yml sets lines: [] under a parent with [d]. absent.yml sets no lines at all.
        // alone.yml has neither inherit nor lines.
        final Map<String, HologramDefinition> loaded = this.load(
                "default.yml", "lines: [d]",
                "empty.yml", "inherit: default\nlines: []",
                "absent.yml", "inherit: default",
                "alone.yml", "priority: 1");

        // An explicit [] overrides the parent and leaves the definition empty. The absent list
        // inherits [d]. With no parent, having no lines means empty too.
        assertTrue(loaded.get("empty").isEmpty());
        assertEquals(List.of("d"), lines(loaded.get("absent")));
        assertTrue(loaded.get("alone").isEmpty());
    }
}
