// Stand-in for the Bukkit API's org.bukkit.scheduler.BukkitTask: a task handed to the scheduler.
package org.bukkit.scheduler;

public interface BukkitTask {
}
