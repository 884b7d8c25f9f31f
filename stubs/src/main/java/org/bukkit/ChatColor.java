// Stand-in for the Bukkit API's org.bukkit.ChatColor: the two helpers the plugin calls, handed on to bungeecord-chat.
package org.bukkit;

public final class ChatColor {
    private ChatColor() {
    }

    public static String stripColor(String input) {
        return net.md_5.bungee.api.ChatColor.stripColor(input);
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, textToTranslate);
    }
}
