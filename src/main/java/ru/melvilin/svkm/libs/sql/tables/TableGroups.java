/*
 * Reads and edits the groups table, whose rows pair a group name with the commands that group may
 * use. Names and commands are lowercased before writing, and names are lowercased again when read.
 * getGroup reloads the whole table for each lookup. Updates and deletes match the lowercased name,
 * so they only reach rows whose stored name is lowercase.
 */
package ru.melvilin.svkm.libs.sql.tables;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.melvilin.svkm.libs.sql.Database;
import ru.melvilin.svkm.libs.sql.entity.Group;

public class TableGroups {
    private ResultSet res;

    private final Connection connection;

    public TableGroups(Database database) {
        this.connection = database.getConn();
    }

    /**
     * A read error on one column leaves that field null while the row is kept. A failing next()
     * stops with the rows read so far, and closing the statement also closes its result set.
     */
    public List<Group> getGroups() {
        List<Group> groups = new ArrayList<>();

        try {
            res = connection.prepareStatement("SELECT * FROM 'groups'").executeQuery();
        } catch (SQLException e) {
            e.printStackTrace();
            return groups;
        }
        while (true) {
            try {
                if (!res.next()) break;
            } catch (SQLException e) {
                e.printStackTrace();
                break;
            }

            Long id = null;
            try {
                id = res.getLong("id");
            } catch (SQLException e) {
                e.printStackTrace();
            }

            String name = null;
            try {
                // Lowercasing on read keeps every Group name in one case, even for rows written
                // outside addGroup.
                name = res.getString("name").toLowerCase(Locale.ROOT);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            String commands = null;
            try {
                commands = res.getString("commands");
            } catch (SQLException e) {
                e.printStackTrace();
            }

            groups.add(new Group(id, name, commands));
        }
        try {
            res.getStatement().close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return groups;
    }

    public Group getGroup(String name) {
        if(name == null) return null;

        // Returns the first group in query order whose name matches ignoring case, or null.
        return getGroups().stream().filter(group -> group.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /**
     * A null commands value stores NULL, which Group.getCommands turns into an empty list. Every
     * row carrying that name is updated.
     */
    public void setCommands(String name, String commands) {
        try (PreparedStatement preparedStatement = connection.prepareStatement("UPDATE 'groups' SET commands=? WHERE `name`=?")) {
            // Commands are stored lowercase, so Group.isMyCommand's case-sensitive prefix test
            // matches only lowercase input such as "ban player".
            if(commands != null) preparedStatement.setString(1, commands.toLowerCase(Locale.ROOT));
            else preparedStatement.setNull(1, Types.VARCHAR);
            preparedStatement.setString(2, name.toLowerCase(Locale.ROOT));
            preparedStatement.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * No existence check is made, so adding the same name twice yields two rows, and getGroup
     * returns only the first.
     */
    public void addGroup(String name, String commands) {
        try (PreparedStatement preparedStatement = connection.prepareStatement("INSERT INTO 'groups' (`name`, `commands`) VALUES (?,?)")) {
            preparedStatement.setString(1, name.toLowerCase(Locale.ROOT));
            if(commands != null) preparedStatement.setString(2, commands.toLowerCase(Locale.ROOT));
            else preparedStatement.setNull(2, Types.VARCHAR);
            preparedStatement.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void removeGroup(String name) {
        try (PreparedStatement preparedStatement = connection.prepareStatement("DELETE FROM 'groups' where `name` = ?")) {
            preparedStatement.setString(1, name.toLowerCase(Locale.ROOT));
            preparedStatement.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
