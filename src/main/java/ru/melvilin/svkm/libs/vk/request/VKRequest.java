/*
 * Collects an API method name and an ordered list of parameters for the request manager to send.
 * Each addValue overload converts its value to a string and appends a RequestValue, so parameters
 * keep insertion order and duplicate keys are kept.
 */
package ru.melvilin.svkm.libs.vk.request;

import java.util.ArrayList;
import java.util.List;

public class VKRequest {

    private final String method;
    private final List<RequestValue> values = new ArrayList<>();

    public VKRequest(String method) {
        this.method = method;
    }

    public void addValue(String key, String value) {
        values.add(new RequestValue(key, value));
    }

    /**
     * String.valueOf turns a null Long into the text "null" instead of failing.
     */
    public void addValue(String key, Long value) {
        values.add(new RequestValue(key, String.valueOf(value)));
    }

    public void addValue(String key, Integer value) {
        values.add(new RequestValue(key, String.valueOf(value)));
    }

    public void addValue(String key, Boolean value) {
        String v;
        // A null Boolean throws NullPointerException when unboxed here.
        if (value) {
            v = "true";
        } else {
            v = "false";
        }
        values.add(new RequestValue(key, v));
    }

    /**
     * Returns the live list, so any change a caller makes shows up in this request.
     */
    public List<RequestValue> getValues() {
        return values;
    }

    public String getMethod() {
        return method;
    }
}
