package ru.melvilin.svkm.libs.vk.tasks;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.TimerTask;

import ru.melvilin.svkm.libs.requests.SendRequest;
import ru.melvilin.svkm.libs.vk.VKGroup;
import ru.melvilin.svkm.libs.vk.entity.message.VKMessage;
import ru.melvilin.svkm.libs.vk.request.VKRequest;

/**
 * Bots Long Poll of the group: each run is one check, and every new message goes to the group's
 * commands.
 */
public class VKLongPollTask extends TimerTask {
    private final VKGroup vkGroup;
    private String server;
    private String key;
    private String ts;

    public VKLongPollTask(VKGroup vkGroup) {
        this.vkGroup = vkGroup;
    }

    /**
     * Asks VK for the long poll server, its key and the current ts.
     */
    public void connect() {
        VKRequest vkRequest = new VKRequest("groups.getLongPollServer");
        vkRequest.addValue("group_id", vkGroup.getGroup_id());
        JsonObject response = vkGroup.getVkRequestManager().sendRequest(vkRequest).getAsJsonObject("response");
        server = response.get("server").getAsString();
        key = response.get("key").getAsString();
        ts = response.get("ts").getAsString();
    }

    /**
     * "failed" 1 only moves ts on; 2 (key expired) and 3 (history lost) need a new connect, which
     * the next run tries again when it throws. A message whose handling throws is printed and
     * skipped, so the timer keeps running.
     */
    @Override
    public void run() {
        JsonObject response = new SendRequest(String.format("%s?act=a_check&key=%s&ts=%s&wait=25", server, key, ts)).getResponse();
        if (response == null) return;
        if (response.has("failed")) {
            try {
                if (response.get("failed").getAsInt() == 1) ts = response.get("ts").getAsString();
                else connect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        ts = response.get("ts").getAsString();
        for (JsonElement update : response.getAsJsonArray("updates")) {
            JsonObject updateObject = update.getAsJsonObject();
            if (!updateObject.get("type").getAsString().equals("message_new")) continue;
            JsonObject messageObject = updateObject.getAsJsonObject("object").getAsJsonObject("message");
            VKMessage message = new VKMessage(messageObject.get("peer_id").getAsLong(),
                    messageObject.get("from_id").getAsLong(),
                    messageObject.get("id").getAsLong(),
                    messageObject.get("conversation_message_id").getAsLong(),
                    messageObject.get("text").getAsString(),
                    vkGroup);
            try {
                vkGroup.getVkCommands().onCommand(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
