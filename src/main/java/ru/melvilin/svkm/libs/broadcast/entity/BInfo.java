/*
 * Holds a video URL together with a list of Broadcast entries in final fields; the list is stored
 * and returned as the same reference it was given.
 */
package ru.melvilin.svkm.libs.broadcast.entity;

import java.util.List;

public class BInfo {
    private final String video_url;
    private final List<Broadcast> broadcastList;

    public BInfo(String video_url, List<Broadcast> broadcastList) {
        this.video_url = video_url;
        this.broadcastList = broadcastList;
    }

    public String getVideo_url() {
        return video_url;
    }

    public List<Broadcast> getBroadcastList() {
        return broadcastList;
    }
}
