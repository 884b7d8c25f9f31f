// Stand-in for the Bukkit API's org.bukkit.plugin.PluginManager, implemented by the host in stubs.host.Host.
package org.bukkit.plugin;

public interface PluginManager {
    void disablePlugin(Plugin plugin);
}
