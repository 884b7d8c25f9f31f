// Stand-in for the Bukkit API's org.bukkit.conversations.ConversationAbandonedEvent: only named in signatures.
package org.bukkit.conversations;

public class ConversationAbandonedEvent {
}
