/*
 * Represents a row of the users table: database id, VK id, and the assigned group name, which is
 * null when no group is set.
 */
package ru.melvilin.svkm.libs.sql.entity;

public class User {
    private final Long id;
    private final Long vk_id;
    private final String group;

    public User(Long id, Long vk_id, String group) {
        this.id = id;
        this.vk_id = vk_id;
        this.group = group;
    }

    public Long getId() {
        return id;
    }

    public Long getVk_id() {
        return vk_id;
    }

    public String getGroup() {
        return group;
    }
}
