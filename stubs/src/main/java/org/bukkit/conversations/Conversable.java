// Stand-in for the Bukkit API's org.bukkit.conversations.Conversable.
package org.bukkit.conversations;

/**
 * Declares the Bukkit methods with no behaviour of its own.
 */
public interface Conversable {
    boolean isConversing();

    void acceptConversationInput(String input);

    boolean beginConversation(Conversation conversation);

    void abandonConversation(Conversation conversation);

    void abandonConversation(Conversation conversation, ConversationAbandonedEvent details);

    void sendRawMessage(String message);
}
