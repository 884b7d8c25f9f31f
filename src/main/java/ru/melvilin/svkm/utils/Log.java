/*
 * Writes plugin messages to the server console with an "SVKM" prefix, translating '&' codes into
 * Minecraft color codes. The error helpers format an error code and message, or a VK error
 * description, and route the result through log.
 */
package ru.melvilin.svkm.utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

import ru.melvilin.svkm.error.SVKMErrorType;
import ru.melvilin.svkm.libs.vk.entity.erorrs.VKError;

public class Log {

    public static void log(String text) {
        Bukkit.getConsoleSender().sendMessage(parse(String.format("&6&lSVKM &l\u27A4 &b%s", text)));
    }

    public static void logError(Exception e, SVKMErrorType errorType) {
        // Prints, for example, "[ERROR #3] text" in red, built from the error type's code and
        // message.
        log(String.format("&c&l[ERROR #%d] &c%s", errorType.getCode(), errorType.getMessage()));
    }

    public static void logErrorVK(VKError errorType) {
        log(String.format("&c&l[ERROR VK] &c%s", errorType.getDescription()));
    }

    public static String parse(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
