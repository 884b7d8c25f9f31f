/*
 * Lets a server command run as a console sender whose output goes back to the VK message that
 * triggered it. Every sendMessage variant, including those of the inner Spigot class, strips
 * colour codes and replies with a header line naming the command, followed by the text. Permission
 * checks and isOp return true. Permission attachments, conversations and raw messages do nothing
 * or return null or false. The sender's name comes from a VK user lookup of the message author.
 */
package ru.melvilin.svkm.entity;

import java.util.Set;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.conversations.Conversation;
import org.bukkit.conversations.ConversationAbandonedEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.Plugin;

import ru.melvilin.svkm.libs.vk.entity.message.VKMessage;
import ru.melvilin.svkm.libs.vk.entity.user.VKUser;
import ru.melvilin.svkm.libs.vk.request.SearchVKUserRequest;

public class VKCommandSender implements ConsoleCommandSender {
    private final VKMessage vkMessage;
    /**
     * Used only in the header line of each reply.
     */
    private final String command;

    public VKCommandSender(VKMessage vkMessage, String command) {
        this.vkMessage = vkMessage;
        this.command = command;
    }

    @Override
    public void sendMessage(String message) {
        // The header line, a newline, then the text without colour codes: for command list and
        // message "§aOnline: 3" the part after the header is "Online: 3".
        StringBuilder response = new StringBuilder(String.format("Ответ от команды '%s':", command)).append("\n").append(ChatColor.stripColor(message));
        vkMessage.sendMessageReply(response);
    }

    public void sendMessage(String[] messages) {
        // Array entries are joined with spaces, not newlines, into one reply.
        StringBuilder response = new StringBuilder(String.format("Ответ от команды '%s':", command)).append("\n").append(ChatColor.stripColor(String.join(" ", messages)));
        vkMessage.sendMessageReply(response);
    }

    @Override
    public void sendRawMessage(String message) {}

    @Override
    public boolean isConversing() {
        return false;
    }

    @Override
    public void acceptConversationInput(String input) {

    }

    @Override
    public boolean beginConversation(Conversation conversation) {
        return false;
    }

    @Override
    public void abandonConversation(Conversation conversation) {
    }

    @Override
    public void abandonConversation(Conversation conversation, ConversationAbandonedEvent details) {}

    /**
     * Non-static inner class, so it reaches the enclosing command and vkMessage. Each component is
     * turned into legacy text first so that stripColor can remove its codes.
     */
    public class VKSpigot extends CommandSender.Spigot{
        @Override
        public void sendMessage(BaseComponent component) {
            String text = component.toLegacyText();
            StringBuilder response = new StringBuilder(String.format("Ответ от команды '%s':", command)).append("\n").append(ChatColor.stripColor(text));
            vkMessage.sendMessageReply(response);
        }

        @Override
        public void sendMessage(BaseComponent... components) {
            // Each component becomes a separate reply, each with its own header.
            for (BaseComponent component : components) {
                String text = component.toLegacyText();
                StringBuilder response = new StringBuilder(String.format("Ответ от команды '%s':", command)).append("\n").append(ChatColor.stripColor(text));
                vkMessage.sendMessageReply(response);
            }
        }
    }

    @Override
    public Server getServer() {
        // The server is taken from the plugin, reached through the message's VK group.
        return vkMessage.getVkGroup().getSvkm().getServer();
    }

    @Override
    public String getName() {
        // Looks the user up again on each call; the name is null if no user is found, otherwise
        // "id" plus the numeric id, so user 42 gives "id42".
        VKUser vkUser = SearchVKUserRequest.find(vkMessage.getFrom_id(), vkMessage.getVkGroup());
        if(vkUser == null){
            return null;
        }
        return String.format("id%d", vkUser.getId());
    }

    @Override
    public Spigot spigot() {
        // A new VKSpigot is created on each call.
        return new VKSpigot();
    }

    @Override
    public boolean isPermissionSet(String name) {
        return false;
    }

    @Override
    public boolean isPermissionSet(Permission perm) {
        return false;
    }

    @Override
    public boolean hasPermission(String name) {
        // Any permission name is granted, even though isPermissionSet reports false.
        return true;
    }

    @Override
    public boolean hasPermission(Permission perm) {
        return true;
    }

    @Override
    public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value) {
        // Attachments are not supported, so every addAttachment overload returns null.
        return null;
    }

    @Override
    public PermissionAttachment addAttachment(Plugin plugin) {
        return null;
    }

    @Override
    public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value, int ticks) {
        return null;
    }

    @Override
    public PermissionAttachment addAttachment(Plugin plugin, int ticks) {
        return null;
    }

    @Override
    public void removeAttachment(PermissionAttachment attachment) {

    }

    @Override
    public void recalculatePermissions() {

    }

    @Override
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        // Returns null rather than an empty set.
        return null;
    }

    @Override
    public boolean isOp() {
        // Always reports operator; setOp ignores its argument.
        return true;
    }

    @Override
    public void setOp(boolean value) {

    }
}
