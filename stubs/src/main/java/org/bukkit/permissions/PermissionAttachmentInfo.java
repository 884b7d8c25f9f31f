// Stand-in for the Bukkit API's org.bukkit.permissions.PermissionAttachmentInfo: only named in signatures.
package org.bukkit.permissions;

public class PermissionAttachmentInfo {
}
