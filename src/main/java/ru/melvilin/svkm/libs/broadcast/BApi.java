/*
 * Fetches an announcement feed from the configured broadcast URL and prints one entry to the
 * server console. getInfo turns the JSON response into a BInfo that holds the video URL and a list
 * of Broadcast entries. print calls getInfo and formats the last entry in that list into a
 * colour-coded block.
 */
package ru.melvilin.svkm.libs.broadcast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

import ru.melvilin.svkm.SVKM;
import ru.melvilin.svkm.configurations.SettingType;
import ru.melvilin.svkm.libs.broadcast.entity.BInfo;
import ru.melvilin.svkm.libs.broadcast.entity.Broadcast;
import ru.melvilin.svkm.libs.requests.SendRequest;
import ru.melvilin.svkm.utils.Log;

public class BApi {
    private String api_url;
    private SVKM svkm;
    public BApi(SVKM svkm){
        this.svkm = svkm;
        // The URL is read once here, so a config change needs a new BApi.
        this.api_url = svkm.getConfigurations().getSettingString(SettingType.broadcast_url);
    }
    public BInfo getInfo(){
        SendRequest sendRequest = new SendRequest(api_url);
        JsonObject jsonObject = sendRequest.getResponse();
        // A null response, or one missing either top-level key, gives null rather than an empty
        // BInfo.
        if(jsonObject != null && jsonObject.has("video_url") && jsonObject.has("broadcasts")){
            String video_url = jsonObject.get("video_url").getAsString();
            JsonArray broadcastsArray = jsonObject.get("broadcasts").getAsJsonArray();
            List<Broadcast> broadcastList = new ArrayList<>();
            broadcastsArray.forEach(jsonElement -> {
               JsonObject broadcastObject = jsonElement.getAsJsonObject();
               // Entries missing any of the four fields are skipped without notice, so the list
               // can be shorter than the array. An empty array gives a BInfo with an empty list.
               if(broadcastObject.has("id") && broadcastObject.has("title") && broadcastObject.has("description") && broadcastObject.has("date")){
                   Long id = broadcastObject.get("id").getAsLong();
                   String title = broadcastObject.get("title").getAsString();
                   String description = broadcastObject.get("description").getAsString();
                   String broadcastDate = broadcastObject.get("date").getAsString();
                   broadcastList.add(new Broadcast(id, title, description, broadcastDate));
               }
            });
            return new BInfo(video_url, broadcastList);
        }
        return null;
    }
    public void print(){
        BInfo bInfo = getInfo();
        // Nothing is printed when the fetch fails or no complete entry was found.
        if(bInfo == null || bInfo.getBroadcastList().size() == 0){
            return;
        }
        // The last element of the list is the last complete entry of the JSON array.
        Broadcast broadcast = bInfo.getBroadcastList().get(bInfo.getBroadcastList().size()-1);
        if(broadcast == null) return;
        StringBuilder sb = new StringBuilder("\n");
        String main = String.format("&6&l-------------   &3&l%s(id%d)   &6&l-------------", broadcast.getTitle(), broadcast.getId());
        sb.append(main).append("\n");
        sb.append("&e&l").append(broadcast.getDescription()).append("\n\n");
        sb.append("&3&lДата: &b&l").append(broadcast.getDate()).append("\n");
        sb.append("&6&lОбъявление от автора плагина &b&lSVKM&6&l.").append("\n");
        // Adds one dash per character that ChatColor.stripColor leaves in the title line. That
        // method removes §-style codes, and main still holds &-style codes here, so those
        // characters are counted too.
        for(int i = 1; i <= ChatColor.stripColor(main).length(); i++){
            sb.append("&3&l-");
        }
        sb.append("\n");
        // The whole block passes through Log.parse and goes to the console sender as one message.
        Bukkit.getConsoleSender().sendMessage(Log.parse(sb.toString()));
    }
}
