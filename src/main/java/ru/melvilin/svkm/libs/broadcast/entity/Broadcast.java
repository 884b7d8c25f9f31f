/*
 * Holds one announcement of the broadcast feed as an id, title, description and date, all set once
 * in the constructor and only read afterwards. The date is kept as the text it was given and is
 * not parsed.
 */
package ru.melvilin.svkm.libs.broadcast.entity;

/**
 * One announcement of the broadcast feed.
 */
public class Broadcast {
    private final Long id;
    private final String title;
    private final String description;
    private final String date;

    public Broadcast(Long id, String title, String description, String date) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }
}
