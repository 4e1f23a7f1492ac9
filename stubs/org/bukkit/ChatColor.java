// Stand-in of the Bukkit API enum of that name (no registry serves the API): the colours the plug-in uses.
package org.bukkit;

public enum ChatColor {
    GOLD('6'), RED('c'), DARK_RED('4');

    private final char code;

    ChatColor(char code) { this.code = code; }

    /** The text form: the section sign and the colour's code. */
    @Override
    public String toString() { return "\u00a7" + code; }
}
