/*
 * Represents a row of the groups table, holding a name and a comma-separated command list, and
 * checks whether a typed command belongs to the group.
 */
package ru.melvilin.svkm.libs.sql.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class Group {
    private final Long id;
    private final String name;
    private final String commands;

    public Group(Long id, String name, String commands) {
        this.id = id;
        this.name = name;
        this.commands = commands;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Splits the stored text on comma plus space, so "kick, ban" gives [kick, ban] while
     * "kick,ban" stays one entry. A null column gives an empty list.
     */
    public List<String> getCommands() {
        if(commands == null) return new ArrayList<>();
        return List.of(getCommandsString().split(", "));
    }

    /**
     * Matches when the command equals an entry ignoring case, or starts with the entry plus a
     * space, compared case-sensitively. With the entry ban, "BAN" and "ban player" match, but "BAN
     * player" and "banner" do not.
     */
    public Boolean isMyCommand(String command) {
        AtomicReference<Boolean> bool = new AtomicReference<>(false);

        getCommands().forEach(group_cmd -> {
            if(command.equalsIgnoreCase(group_cmd) || command.startsWith(group_cmd + " ")) bool.set(true);
        });

        return bool.get();
    }

    public String getCommandsString() {
        return commands;
    }
}
