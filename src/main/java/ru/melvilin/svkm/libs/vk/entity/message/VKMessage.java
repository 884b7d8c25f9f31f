/*
 * Holds one received VK message together with the group that received it, and sends text back to
 * the message's peer through that group's request manager. Each send builds a fresh messages.send
 * request from peer_id, the URL-encoded text and random_id, then hands it to the manager. The
 * reply variants also add reply-addressing fields, chosen by is_chat. log passes the whole message
 * to the logs table, reached through the group's database.
 */
package ru.melvilin.svkm.libs.vk.entity.message;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import ru.melvilin.svkm.libs.vk.VKGroup;
import ru.melvilin.svkm.libs.vk.request.VKRequest;

public class VKMessage {

    private final Long peer_id;
    private final Long from_id;
    private final Long message_id;
    private final Long conversation_message_id;
    private final String text;

    /**
     * Every send and log call goes through this group, so it must be non-null for any of them to
     * work.
     */
    private final VKGroup vkGroup;

    public VKMessage(Long peer_id, Long from_id, Long message_id, Long conversation_message_id, String text, VKGroup vkGroup) {
        this.peer_id = peer_id;
        this.from_id = from_id;
        this.message_id = message_id;
        this.conversation_message_id = conversation_message_id;
        this.text = text;
        this.vkGroup = vkGroup;
    }

    public Long getPeer_id() {
        return peer_id;
    }

    public Long getFrom_id() {
        return from_id;
    }

    public String getText() {
        return text;
    }

    /**
     * Passes this whole object to the logs table, so whatever that table reads from the getters is
     * what gets recorded.
     */
    public void log() {
        vkGroup.getSvkm().getDatabase().getTableLogs().addLog(this);
    }

    public void sendMessage(StringBuilder message_text) {
        String text = new String(message_text.toString().getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        VKRequest vkRequest = new VKRequest("messages.send");
        vkRequest.addValue("peer_id", peer_id);
        // URLEncoder form-encodes the text as UTF-8, so a space becomes "+" and non-ASCII letters
        // become percent escapes. Only the message value is encoded this way; peer_id and
        // random_id go in as plain numbers.
        vkRequest.addValue("message", URLEncoder.encode(text, StandardCharsets.UTF_8));
        vkRequest.addValue("random_id", 0);
        vkGroup.getVkRequestManager().sendRequest(vkRequest);
    }

    /**
     * Mirrors the StringBuilder overload step for step, so a change to how messages are built must
     * be made in both.
     */
    public void sendMessage(String message_text) {
        String text = new String(message_text.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        VKRequest vkRequest = new VKRequest("messages.send");
        vkRequest.addValue("peer_id", peer_id);
        vkRequest.addValue("message", URLEncoder.encode(text, StandardCharsets.UTF_8));
        vkRequest.addValue("random_id", 0);
        vkGroup.getVkRequestManager().sendRequest(vkRequest);
    }

    /**
     * In chats (see is_chat) the reply is addressed by conversation_message_id with is_reply;
     * private dialogs use reply_to with the message id.
     */
    public void sendMessageReply(StringBuilder message_text) {
        String text = new String(message_text.toString().getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        VKRequest vkRequest = new VKRequest("messages.send");
        vkRequest.addValue("peer_id", peer_id);
        vkRequest.addValue("message", URLEncoder.encode(text, StandardCharsets.UTF_8));
        // peer_id must not be null here, because is_chat unboxes it.
        if (is_chat()) {
            // Chat replies point at the message by conversation_message_id, the per-chat counter,
            // not by the global message_id.
            vkRequest.addValue("conversation_message_ids", conversation_message_id);
            vkRequest.addValue("is_reply", true);
        } else {
            vkRequest.addValue("reply_to", message_id);
        }
        vkRequest.addValue("random_id", 0);
        vkGroup.getVkRequestManager().sendRequest(vkRequest);
    }

    /**
     * Same request as the StringBuilder overload; keep the two in step.
     */
    public void sendMessageReply(String message_text) {
        String text = new String(message_text.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        VKRequest vkRequest = new VKRequest("messages.send");
        vkRequest.addValue("peer_id", peer_id);
        vkRequest.addValue("message", URLEncoder.encode(text, StandardCharsets.UTF_8));
        if (is_chat()) {
            vkRequest.addValue("conversation_message_ids", conversation_message_id);
            vkRequest.addValue("is_reply", true);
        } else {
            vkRequest.addValue("reply_to", message_id);
        }
        vkRequest.addValue("random_id", 0);
        vkGroup.getVkRequestManager().sendRequest(vkRequest);
    }

    /**
     * Example: peer_id 2000000005 gives true (a chat) and 123456 gives false (a private dialog).
     */
    public boolean is_chat() {
        return peer_id >= 2000000000L;
    }

    public VKGroup getVkGroup() {
        return vkGroup;
    }

    public Long getMessage_id() {
        return message_id;
    }

    public Long getConversation_message_id() {
        return conversation_message_id;
    }
}
