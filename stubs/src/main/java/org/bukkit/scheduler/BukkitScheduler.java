// Stand-in for the Bukkit API's org.bukkit.scheduler.BukkitScheduler, implemented by the host in stubs.host.Host.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /**
     * Runs the task on the server's main thread.
     */
    BukkitTask runTask(Plugin plugin, Runnable task);
}
