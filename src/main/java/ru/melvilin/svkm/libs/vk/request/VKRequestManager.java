package ru.melvilin.svkm.libs.vk.request;

import com.google.gson.JsonObject;

import ru.melvilin.svkm.configurations.VKSettingType;
import ru.melvilin.svkm.libs.requests.SendRequest;
import ru.melvilin.svkm.libs.vk.VKGroup;

/**
 * Sends VK API calls with the group's token and API version.
 */
public class VKRequestManager {
    private final VKGroup vkGroup;

    public VKRequestManager(VKGroup vkGroup) {
        this.vkGroup = vkGroup;
    }

    /**
     * Calls "api_url + method?key=value&...&access_token=...&v=..." with the values as given, so
     * callers encode text themselves. Returns the whole JSON answer, holding "response" or
     * "error", or null when the request fails.
     */
    public JsonObject sendRequest(VKRequest vkRequest) {
        StringBuilder url = new StringBuilder(vkGroup.getSvkm().getConfigurations().getVKSettingString(VKSettingType.API_URL))
                .append(vkRequest.getMethod()).append("?");
        for (RequestValue value : vkRequest.getValues()) {
            url.append(value.getKey()).append("=").append(value.getValue()).append("&");
        }
        url.append("access_token=").append(vkGroup.getAccess_token()).append("&v=").append(vkGroup.getApi_version());
        return new SendRequest(url.toString()).getResponse();
    }
}
