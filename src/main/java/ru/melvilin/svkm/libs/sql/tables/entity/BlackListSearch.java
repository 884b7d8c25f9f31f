/*
 * Immutable pair of a word and a Boolean flag saying whether it is blocked; both are set once in
 * the constructor and only read back.
 */
package ru.melvilin.svkm.libs.sql.tables.entity;

public class BlackListSearch {
    private final Boolean is_blocked;
    private final String word;

    public BlackListSearch(Boolean is_blocked, String word) {
        this.is_blocked = is_blocked;
        this.word = word;
    }

    public Boolean getIs_blocked() {
        return is_blocked;
    }

    public String getWord() {
        return word;
    }
}
