/*
 * Wraps a VK user as looked up through the group: id, first and last name, screen name, and
 * whether the group may message them. sendMessage builds a messages.send request addressed to the
 * user id, after passing the text through parse to fill placeholders. getName and getNames pick
 * stored names by NameType.
 */
package ru.melvilin.svkm.libs.vk.entity.user;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import ru.melvilin.svkm.libs.vk.VKGroup;
import ru.melvilin.svkm.libs.vk.request.VKRequest;

public class VKUser {

    private final VKGroup vkGroup;

    private final Long user_id;
    private final String firstname;
    private final String lastname;
    private final String username;

    /**
     * Filled by unboxing the constructor's Boolean argument, so passing null there throws
     * NullPointerException.
     */
    private final boolean allowed_send_message;

    public VKUser(VKGroup vkGroup, Long user_id, String firstname, String lastname, String username, Boolean allowed_send_message) {
        this.vkGroup = vkGroup;
        this.user_id = user_id;
        this.firstname = firstname;
        this.lastname = lastname;
        this.username = username;
        this.allowed_send_message = allowed_send_message;
    }

    /**
     * Replaces every literal "null" substring with "не найдено" and every "$id" with the numeric
     * id. With id 42, "id $id, nick null" becomes "id 42, nick не найдено". These are plain
     * substring replacements, so "null" inside a longer word is replaced too.
     */
    public String parse(String str) {
        return str.replace("null", "не найдено")
                .replace("$id", String.valueOf(getId()));
    }

    public void sendMessage(StringBuilder message_text) {
        String text = new String(message_text.toString().getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        VKRequest vkRequest = new VKRequest("messages.send");
        vkRequest.addValue("peer_id", user_id);
        // parse runs before encoding, so "$id" is substituted in the plain text rather than in the
        // escaped form.
        vkRequest.addValue("message", URLEncoder.encode(parse(text), StandardCharsets.UTF_8));
        vkRequest.addValue("random_id", 0);
        vkGroup.getVkRequestManager().sendRequest(vkRequest);
    }

    public void sendMessage(String message_text) {
        String text = new String(message_text.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        VKRequest vkRequest = new VKRequest("messages.send");
        vkRequest.addValue("peer_id", user_id);
        vkRequest.addValue("message", URLEncoder.encode(parse(text), StandardCharsets.UTF_8));
        vkRequest.addValue("random_id", 0);
        vkGroup.getVkRequestManager().sendRequest(vkRequest);
    }

    /**
     * Returns the stored name, which may itself be null; a null nameType throws
     * NullPointerException from equals.
     */
    public String getName(NameType nameType) {
        if (nameType.equals(NameType.firstname)) {
            return firstname;
        } else if (nameType.equals(NameType.lastname)) {
            return lastname;
        } else if (nameType.equals(NameType.username)) {
            return username;
        }
        return null;
    }

    /**
     * Joins the chosen names with single spaces and no trailing space: the last element is
     * appended bare, and each earlier one gets a space after it. (firstname, lastname) for Ivan
     * Petrov gives "Ivan Petrov", and no arguments gives "". A null name is appended as the text
     * "null".
     */
    public String getNames(NameType... nameTypes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < nameTypes.length; i++) {
            NameType nameType = nameTypes[i];
            if (i + 1 == nameTypes.length) {
                if (nameType.equals(NameType.firstname)) {
                    sb.append(firstname);
                } else if (nameType.equals(NameType.lastname)) {
                    sb.append(lastname);
                } else if (nameType.equals(NameType.username)) {
                    sb.append(username);
                }
            } else {
                if (nameType.equals(NameType.firstname)) {
                    sb.append(firstname).append(" ");
                } else if (nameType.equals(NameType.lastname)) {
                    sb.append(lastname).append(" ");
                } else if (nameType.equals(NameType.username)) {
                    sb.append(username).append(" ");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Unboxes user_id, so a null id fails here.
     */
    public long getId() {
        return user_id;
    }

    public boolean isAllowed_send_message() {
        return allowed_send_message;
    }
}
