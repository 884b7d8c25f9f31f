// Stand-in for the Bukkit API's org.bukkit.permissions.Permission: only named in signatures.
package org.bukkit.permissions;

public class Permission {
}
