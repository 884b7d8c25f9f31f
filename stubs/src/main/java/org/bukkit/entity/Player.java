// Stand-in for the Bukkit API's org.bukkit.entity.Player: only its being a command sender is used.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
}
