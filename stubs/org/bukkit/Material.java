// Stand-in for the Bukkit API: the materials that the plug-in and its default config.yml name.
package org.bukkit;

public enum Material {
    AIR, PAPER, COAL, IRON_INGOT, GOLD_INGOT, DIAMOND, BREAD, COOKED_BEEF, GOLDEN_APPLE,
    TORCH, CHEST, FURNACE, STONE, OAK_PLANKS, GLASS, EXPERIENCE_BOTTLE, ENDER_PEARL, NAME_TAG
}
