/*
 * Looks up one VK user by numeric id or screen name and builds a VKUser from two API calls.
 * users.get supplies the names and screen_name, then messages.isMessagesFromGroupAllowed tells
 * whether the group may message that user. Both public find overloads turn their identifier into a
 * string and go through pFind.
 */
package ru.melvilin.svkm.libs.vk.request;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import ru.melvilin.svkm.libs.vk.VKGroup;
import ru.melvilin.svkm.libs.vk.entity.user.VKUser;

public class SearchVKUserRequest {

    public static VKUser find(Long user, VKGroup vkGroup) {
        return pFind(String.valueOf(user), vkGroup);
    }

    public static VKUser find(String user, VKGroup vkGroup) {
        // replace strips every "@", not only the leading one; for example "@ivan" becomes "ivan".
        if (user.startsWith("@")) {
            user = user.replace("@", "");
        }
        return pFind(user, vkGroup);
    }

    private static VKUser pFind(String user, VKGroup vkGroup) {
        VKRequest vkRequest = new VKRequest("users.get");
        vkRequest.addValue("user_ids", user);
        vkRequest.addValue("fields", "screen_name");

        JsonArray response = vkGroup.getVkRequestManager().sendRequest(vkRequest).getAsJsonArray("response");
        // An empty response array means no user matched. Deactivated accounts also come back as
        // null, so callers must handle null for both cases.
        if (response.size() == 0) {
            return null;
        }
        JsonObject userObject = response.get(0).getAsJsonObject();
        if (userObject.has("deactivated")) {
            return null;
        }

        Long id = userObject.get("id").getAsLong();
        String first_name = userObject.get("first_name").getAsString();
        String last_name = userObject.get("last_name").getAsString();
        String username = userObject.get("screen_name").getAsString();

        VKRequest allowedRequest = new VKRequest("messages.isMessagesFromGroupAllowed");
        allowedRequest.addValue("group_id", vkGroup.getGroup_id());
        allowedRequest.addValue("user_id", id);
        JsonObject allowedResponse = vkGroup.getVkRequestManager().sendRequest(allowedRequest).getAsJsonObject("response");
        boolean allow_send_message = parseBool(allowedResponse.get("is_allowed").getAsInt());

        return new VKUser(vkGroup, id, first_name, last_name, username, allow_send_message);
    }

    /**
     * Returns true for 1 and false for 0 or any other value; a null argument throws on unboxing.
     */
    public static Boolean parseBool(Integer bool) {
        return bool == 1;
    }

}
