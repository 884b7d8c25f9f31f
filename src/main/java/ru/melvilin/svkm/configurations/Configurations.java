/*
 * Reads plugin settings from the Bukkit config by enum key. VK settings are looked up under a
 * "vk." prefix and general settings by their bare name, so VKSettingType.GROUP_ID resolves to the
 * path vk.group_id.
 */
package ru.melvilin.svkm.configurations;

import ru.melvilin.svkm.SVKM;

public class Configurations {
    private final SVKM svkm;
    public Configurations(SVKM svkm){
        this.svkm = svkm;
    }

    public String getVKSettingString(VKSettingType settingType){
        return svkm.getConfig().getString(String.format("vk.%s", settingType.getName()));
    }
    public Long getVKSettingLong(VKSettingType settingType){
        return svkm.getConfig().getLong(String.format("vk.%s", settingType.getName()));
    }
    /**
     * Unlike the other vk getters this takes a SettingType, but its name is still prefixed with
     * vk.
     */
    public Integer getVKSettingInt(SettingType settingType){
        return svkm.getConfig().getInt(String.format("vk.%s", settingType.getName()));
    }
    public String getSettingString(SettingType settingType){
        return svkm.getConfig().getString(settingType.getName());
    }
    /**
     * Bukkit returns 0 or false for a missing path, and getString returns null.
     */
    public Long getSettingLong(SettingType settingType){
        return svkm.getConfig().getLong(settingType.getName());
    }
    public Integer getSettingInt(SettingType settingType){
        return svkm.getConfig().getInt(settingType.getName());
    }
    public Boolean getSettingBoolean(SettingType settingType){
        return svkm.getConfig().getBoolean(settingType.getName());
    }
}
