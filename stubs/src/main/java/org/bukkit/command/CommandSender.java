// Stand-in for the Bukkit API's org.bukkit.command.CommandSender, with its nested Spigot part.
package org.bukkit.command;

import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Server;
import org.bukkit.permissions.Permissible;

/**
 * Spigot's sendMessage overloads throw here, as in the Spigot API itself.
 */
public interface CommandSender extends Permissible {
    void sendMessage(String message);

    Server getServer();

    String getName();

    Spigot spigot();

    class Spigot {
        public void sendMessage(BaseComponent component) {
            throw new UnsupportedOperationException("Not supported by this sender.");
        }

        public void sendMessage(BaseComponent... components) {
            throw new UnsupportedOperationException("Not supported by this sender.");
        }
    }
}
