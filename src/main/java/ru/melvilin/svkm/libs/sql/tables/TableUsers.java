/*
 * Reads and edits the users table, which links a VK id to an optional group name. Every lookup
 * reloads all rows through getUsers and filters them in memory. Group names are lowercased before
 * writing, the same way TableGroups stores names, and NULL means no group.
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
import ru.melvilin.svkm.libs.sql.entity.User;

public class TableUsers {
    private ResultSet res;

    private final Connection connection;

    public TableUsers(Database database) {
        this.connection = database.getConn();
    }

    /**
     * A read error on one column leaves that field null while the row is kept, and getLong gives 0
     * for an SQL NULL vk_id. A failing next() ends the read early, and the statement is closed
     * afterwards.
     */
    public List<User> getUsers() {
        List<User> users = new ArrayList<>();

        try {
            res = connection.prepareStatement("SELECT * FROM 'users'").executeQuery();
        } catch (SQLException e) {
            e.printStackTrace();
            return users;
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

            Long vk_id = null;
            try {
                vk_id = res.getLong("vk_id");
            } catch (SQLException e) {
                e.printStackTrace();
            }

            String group = null;
            try {
                group = res.getString("group");
            } catch (SQLException e) {
                e.printStackTrace();
            }

            users.add(new User(id, vk_id, group));
        }
        try {
            res.getStatement().close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return users;
    }

    public User getUser(Long vk_id) {
        // Returns the first row with an equal vk_id, or null. Passing null finds nothing, since
        // equals(null) is false for every stored id.
        return getUsers().stream().filter(user -> user.getVk_id().equals(vk_id)).findFirst().orElse(null);
    }

    /**
     * Updates every row with that vk_id, and a null group stores NULL, the same as clearGroup.
     * vk_id must be non-null, because setLong unboxes it.
     */
    public void setGroup(Long vk_id, String group) {
        try (PreparedStatement preparedStatement = connection.prepareStatement("UPDATE `users` SET `group` = ? WHERE `vk_id` = ?")) {
            if(group != null) preparedStatement.setString(1, group.toLowerCase(Locale.ROOT));
            else preparedStatement.setNull(1, Types.VARCHAR);
            preparedStatement.setLong(2, vk_id);
            preparedStatement.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Has the same effect as setGroup(vk_id, null); it likewise needs a non-null vk_id.
     */
    public void clearGroup(Long vk_id) {
        try (PreparedStatement preparedStatement = connection.prepareStatement("UPDATE `users` SET `group` = ? WHERE `vk_id` = ?")) {
            preparedStatement.setNull(1, Types.VARCHAR);
            preparedStatement.setLong(2, vk_id);
            preparedStatement.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts without checking for an existing row, so a second add for one vk_id creates a
     * duplicate that getUser never returns.
     */
    public void addUser(Long vk_id, String group) {
        try (PreparedStatement preparedStatement = connection.prepareStatement("INSERT INTO 'users' (`vk_id`, `group`) VALUES (?,?)")) {
            preparedStatement.setLong(1, vk_id);
            if(group != null) preparedStatement.setString(2, group.toLowerCase(Locale.ROOT));
            else preparedStatement.setNull(2, Types.VARCHAR);
            preparedStatement.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row with that vk_id, including duplicates left by repeated addUser calls.
     */
    public void removeUser(Long vk_id) {
        try (PreparedStatement preparedStatement = connection.prepareStatement("DELETE FROM 'users' where `vk_id` = ?")) {
            preparedStatement.setLong(1, vk_id);
            preparedStatement.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
