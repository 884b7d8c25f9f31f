/*
 * One key/value parameter of a VKRequest, stored as strings. The constructor calls getBytes on
 * both arguments, so neither may be null.
 */
package ru.melvilin.svkm.libs.vk.request;

import java.nio.charset.StandardCharsets;

public class RequestValue {

    private final String key;
    private final String value;

    public RequestValue(String key, String value) {
        this.key = new String(key.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        this.value = new String(value.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
