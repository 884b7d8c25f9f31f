/*
 * Connects the plugin to one VK community and checks that it can be used. The constructor stores
 * the config values and builds the request manager, then validates the token. It creates the
 * command registry and the long-poll task only when that check passes. checkTokenValid sends up to
 * three API requests in a fixed order and maps the first failure to a VKError. start opens the
 * long-poll connection and runs the task every second on a Timer, and stop cancels both. out logs
 * a failed check and disables the plugin.
 */
package ru.melvilin.svkm.libs.vk;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Timer;

import lombok.AccessLevel;
import lombok.Getter;
import org.bukkit.Bukkit;

import ru.melvilin.svkm.SVKM;
import ru.melvilin.svkm.libs.vk.common.VKCommands;
import ru.melvilin.svkm.libs.vk.entity.erorrs.VKError;
import ru.melvilin.svkm.libs.vk.request.VKRequest;
import ru.melvilin.svkm.libs.vk.request.VKRequestManager;
import ru.melvilin.svkm.libs.vk.tasks.VKLongPollTask;
import ru.melvilin.svkm.utils.Log;

@Getter
public class VKGroup {
    private final Long group_id;
    private final String access_token;
    private final String api_version;
    private VKCommands vkCommands;
    @Getter(AccessLevel.NONE)
    private VKLongPollTask vkLongPollTask;
    @Getter(AccessLevel.NONE)
    private Timer timer;
    private final VKRequestManager vkRequestManager;
    private final SVKM svkm;

    public VKGroup(Long group_id, String access_token, String api_version, SVKM svkm) {
        this.svkm = svkm;
        this.group_id = group_id;
        this.access_token = access_token;
        this.api_version = api_version;
        this.vkRequestManager = new VKRequestManager(this);
        // Returning here leaves vkCommands and vkLongPollTask null, so start and getVkCommands may
        // only be used after check() returns true.
        if(!checkTokenValid().equals(VKError.TOKEN_VALID)) return;
        this.vkCommands = new VKCommands(this);
        this.vkLongPollTask = new VKLongPollTask(this);
    }

    /**
     * Each call sends the full request chain again rather than reusing an earlier result.
     */
    public Boolean check(){
        return checkTokenValid().equals(VKError.TOKEN_VALID);
    }

    /**
     * Does nothing when the token passes; otherwise the check runs once more for the log message
     * before the plugin is disabled.
     */
    public void out(){
        if(!checkTokenValid().equals(VKError.TOKEN_VALID)){
            Log.logErrorVK(checkTokenValid());
            Bukkit.getPluginManager().disablePlugin(svkm);
        }
    }

    public void start(){
        // The connection is opened before the first scheduled run, which starts immediately
        // because the delay is 0.
        vkLongPollTask.connect();
        timer = new Timer();
        // A TimerTask can be scheduled only once, so start is meant to be called once per
        // instance; at a fixed rate, late runs are followed by quick catch-up runs.
        timer.scheduleAtFixedRate(vkLongPollTask, 0L, 1000L);
    }

    /**
     * Safe to call when the constructor stopped early; cancelling the task ends its scheduled
     * runs, and cancelling the timer ends its thread.
     */
    public void stop(){
        if(vkLongPollTask != null) vkLongPollTask.cancel();
        if(timer != null) timer.cancel();
    }

    /**
     * Checks in this order: the test request, the group lookup, the id match, then the long-poll
     * settings. If the settings answer lacks response or is_enabled, or api_version or events,
     * those checks are skipped and the result is still TOKEN_VALID.
     */
    public VKError checkTokenValid(){
        VKRequest vkRequest = new VKRequest("utils.checkLink");
        vkRequest.addValue("url", "pornhub.com"); //тестовый запрос для проверки токена
        JsonObject response = vkRequestManager.sendRequest(vkRequest);
        if (response.has("error")){
            JsonObject errorObject = response.getAsJsonObject("error");
            if (errorObject.has("error_code")){
                int error_code = errorObject.get("error_code").getAsInt();
                if(error_code == 5) return VKError.TOKEN_NO_VALID; //5 - ошибка авторизации, токен невалидный
            }
            // Any other error code, or an error object with no code, is reported as the generic
            // TOKEN_ERROR.
            return VKError.TOKEN_ERROR;
        }
        VKRequest getGroupInfoRequest = new VKRequest("groups.getById");
        // No group_id is added, so the first element of the answer is taken as the token's own
        // group and compared with the configured id.
        JsonObject groupInfoObject = vkRequestManager.sendRequest(getGroupInfoRequest);
        if(groupInfoObject.has("error")){
            JsonObject errorObject = groupInfoObject.getAsJsonObject("error");
            if(errorObject.has("error_code")){
                int error_code = errorObject.get("error_code").getAsInt();
                if(error_code == 100) return VKError.TOKEN_BY_USER; //100 - токен принадлежит пользователю, а не группе
            }
            return VKError.TOKEN_ERROR;
        }
        if(groupInfoObject.has("response")){
            JsonArray responseArray = groupInfoObject.get("response").getAsJsonArray();
            JsonObject groupInfo = responseArray.get(0).getAsJsonObject();
            Long group_id = groupInfo.get("id").getAsLong();
            // equals compares the values of the two boxed Longs, for example 123 with 123, where
            // == would compare the objects.
            if(!group_id.equals(getGroup_id())) return VKError.ID_NO_VALID; //id группы в конфиге и токене отличаются
            VKRequest getLongPollSettings = new VKRequest("groups.getLongPollSettings");
            getLongPollSettings.addValue("group_id", group_id);
            JsonObject longPollSettingsObject = vkRequestManager.sendRequest(getLongPollSettings);
            //проверяем на включенный LongPoll
            if(longPollSettingsObject.has("response")) {
                JsonObject responseObject = longPollSettingsObject.getAsJsonObject("response");
                if (responseObject.has("is_enabled")) {
                    boolean is_enabled = responseObject.get("is_enabled").getAsBoolean();
                    if (!is_enabled) return VKError.LONGPOLL_API_DISABLED;
                    //проверка версии Api в LongPoll
                    if (responseObject.has("api_version") && !responseObject.get("api_version").getAsString().equalsIgnoreCase(getApi_version()))
                        return VKError.LONGPOLL_API_VERSION_NO_VALID;
                    //проверка включённых событий сообщений
                    if (responseObject.has("events")) {
                        JsonObject eventsObject = responseObject.get("events").getAsJsonObject();
                        // Both events must equal 1: message_new 1 with message_reply 0 still gives
                        // LONGPOLL_API_MESSAGES_EVENTS_DISABLED.
                        if (eventsObject.get("message_new").getAsInt() != 1 || eventsObject.get("message_reply").getAsInt() != 1)
                            return VKError.LONGPOLL_API_MESSAGES_EVENTS_DISABLED;
                    }
                }
            }
        }
        return VKError.TOKEN_VALID;
    }
}
