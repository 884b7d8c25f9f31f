package ru.melvilin.svkm.libs.sql.entity;

/**
 * One row of the blacklist table; name is stored lowercased.
 */
public class BlockedName {
    private final Long id;
    private final String name;

    public BlockedName(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
