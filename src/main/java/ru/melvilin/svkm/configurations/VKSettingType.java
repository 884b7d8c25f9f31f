/*
 * Names the VK settings; each constant's string is its key under the vk section of the config.
 */
package ru.melvilin.svkm.configurations;

public enum VKSettingType {
    ACCESS_TOKEN("access_token"),
    GROUP_ID("group_id"),
    API_VERSION("api_version"),
    API_URL("api_url");
    private final String name;

    VKSettingType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
