// Stand-in for the Bukkit API's org.bukkit.permissions.PermissionAttachment: only named in signatures.
package org.bukkit.permissions;

public class PermissionAttachment {
}
