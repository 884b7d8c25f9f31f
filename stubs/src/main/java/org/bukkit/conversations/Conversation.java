// Stand-in for the Bukkit API's org.bukkit.conversations.Conversation: only named in signatures.
package org.bukkit.conversations;

public class Conversation {
}
