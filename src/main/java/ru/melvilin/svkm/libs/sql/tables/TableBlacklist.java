/*
 * Reads and edits the blacklist table of names and checks command text against those names. Every
 * lookup reloads the whole table through getBlacklist, so checks see rows added or removed a
 * moment earlier. Names are lowercased on insert and on delete, so a removal matches only entries
 * stored in lowercase.
 */
package ru.melvilin.svkm.libs.sql.tables;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import ru.melvilin.svkm.libs.sql.Database;
import ru.melvilin.svkm.libs.sql.entity.BlockedName;
import ru.melvilin.svkm.libs.sql.tables.entity.BlackListSearch;

public class TableBlacklist {
    private ResultSet res;

    private final Connection connection;

    public TableBlacklist(Database database) {
        this.connection = database.getConn();
    }

    /**
     * Reads every row into a BlockedName. A failing column leaves that field null and the row is
     * still added. A failing next() ends the read with the rows collected so far, and a failed
     * query returns an empty list. Closing the statement also closes its result set.
     */
    public List<BlockedName> getBlacklist() {
        List<BlockedName> blacklist = new ArrayList<>();

        try {
            res = connection.prepareStatement("SELECT * FROM 'blacklist'").executeQuery();
        } catch (SQLException e) {
            e.printStackTrace();
            return blacklist;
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
                name = res.getString("name");
            } catch (SQLException e) {
                e.printStackTrace();
            }

            blacklist.add(new BlockedName(id, name));
        }
        try {
            res.getStatement().close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return blacklist;
    }

    public BlockedName getBlockedName(String name) {
        if(name == null) return null;

        // Compares ignoring case and returns the first match in query order, or null if none
        // matches.
        return getBlacklist().stream().filter(blockedName -> blockedName.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /**
     * Matches by substring ignoring case, so the entry op matches "stop server". When several
     * entries match, the reported name is the last match in list order: with [op, stop] it is
     * stop. With no match, the result carries false and an empty name.
     */
    public BlackListSearch isBlocked(String command) {
        AtomicReference<Boolean> bool = new AtomicReference<>(false);
        AtomicReference<String> cmd = new AtomicReference<>("");
        getBlacklist().forEach(blockedName -> {
            if (command.toLowerCase(Locale.ROOT).contains(blockedName.getName().toLowerCase(Locale.ROOT)))  {
                bool.set(true);
                cmd.set(blockedName.getName());
            }
        });
        return new BlackListSearch(bool.get(), cmd.get());
    }

    public void addBlacklist(String name) {
        try (PreparedStatement preparedStatement = connection.prepareStatement("INSERT INTO 'blacklist' (`name`) VALUES (?)")) {
            // Lowercasing keeps stored names in one case, so removeBlacklist can find them with
            // the same conversion.
            preparedStatement.setString(1, name.toLowerCase(Locale.ROOT));
            preparedStatement.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    public void removeBlacklist(String name) {
        try (PreparedStatement preparedStatement = connection.prepareStatement("DELETE FROM 'blacklist' where `name` = ?")) {
            preparedStatement.setString(1, name.toLowerCase(Locale.ROOT));
            preparedStatement.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
