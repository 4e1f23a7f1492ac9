// Stand-in of the Bukkit API enum of that name (no registry serves the API): the materials the plug-in uses.
package org.bukkit;

public enum Material {
    GLOWSTONE, AIR, FIRE, COAL_BLOCK, QUARTZ_BLOCK, REDSTONE_BLOCK, IRON_BLOCK, LAPIS_BLOCK, GOLD_BLOCK,
    EMERALD_BLOCK, DIAMOND_BLOCK, LAVA, WATER, ACACIA_LEAVES, BIRCH_LEAVES, DARK_OAK_LEAVES, JUNGLE_LEAVES,
    OAK_LEAVES, SPRUCE_LEAVES, DIRT, SAND, GRASS_BLOCK
}
