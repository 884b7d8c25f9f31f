/*
 * Names the config setting keys; each constant holds its key text, which equals the constant's own
 * name and is returned by getName.
 */
package ru.melvilin.svkm.configurations;

public enum SettingType {
    server_name("server_name"),
    colon_use("colon_use"),
    broadcast_url("broadcast_url"),
    time_url("time_url");
    private final String name;

    SettingType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
