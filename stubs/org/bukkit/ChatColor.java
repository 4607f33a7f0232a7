// Stand-in for the Bukkit API: chat colours as their § codes.
package org.bukkit;

public enum ChatColor {
    GREEN('a'), RED('c'), YELLOW('e'), AQUA('b'), GOLD('6'), GRAY('7'), DARK_RED('4'), DARK_GRAY('8'), BOLD('l');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
