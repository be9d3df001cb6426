package com.sk89q.worldedit.util;

import org.bukkit.World;

/** Stand-in for WorldEdit's location: a point in a world. */
public record Location(World world, double x, double y, double z) {
}
