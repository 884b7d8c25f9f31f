/*
 * Represents a row of the logs table: sender vk_id, message id, message text and the timestamp
 * text fetched for that message.
 */
package ru.melvilin.svkm.libs.sql.entity;

import java.time.ZonedDateTime;

public class Log {
    private final Long id;
    private final Long vk_id;

    private final Long message_id;

    private final String date;
    private final String message;

    public Log(Long id, String date, Long vk_id, Long message_id, String message) {
        this.id = id;
        this.vk_id = vk_id;
        this.date = date;
        this.message = message;

        this.message_id = message_id;
    }

    public Long getId() {
        return id;
    }

    public Long getVk_id() {
        return vk_id;
    }

    public Long getMessage_id() {
        return message_id;
    }

    /**
     * Parses the stored text on every call with ZonedDateTime.parse, which expects an ISO-8601
     * date-time with an offset. A row saved without a time holds null, and parsing null throws
     * NullPointerException.
     */
    public ZonedDateTime getDate() {
        return ZonedDateTime.parse(date);
    }

    public String getMessage() {
        return message;
    }
}
