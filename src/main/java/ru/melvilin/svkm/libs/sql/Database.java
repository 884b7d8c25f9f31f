/*
 * Opens the plugin's SQLite database file in its data folder, creates the four tables if they are
 * missing, and builds one wrapper per table over the shared connection. connection() must run
 * before any getter: each wrapper copies the connection in its constructor, so getConn and the
 * table getters return null until then. They stay null when the connection attempt fails. On a
 * file, connection or table-creation error the error is logged and the plugin is disabled through
 * Bukkit.
 */
package ru.melvilin.svkm.libs.sql;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.bukkit.Bukkit;

import ru.melvilin.svkm.SVKM;
import ru.melvilin.svkm.error.SVKMErrorType;
import ru.melvilin.svkm.libs.sql.tables.TableBlacklist;
import ru.melvilin.svkm.libs.sql.tables.TableGroups;
import ru.melvilin.svkm.libs.sql.tables.TableLogs;
import ru.melvilin.svkm.libs.sql.tables.TableUsers;
import ru.melvilin.svkm.utils.Log;

public class Database {
    private final SVKM svkm;

    private Connection conn;
    private TableGroups tableGroups;
    private TableUsers tableUsers;
    private TableLogs tableLogs;
    private TableBlacklist tableBlacklist;

    public Database(SVKM svkm) {
        this.svkm = svkm;
    }

    /**
     * Each call replaces conn and constructs fresh table wrappers; wrappers obtained earlier keep
     * the connection they copied.
     */
    public void connection() {
        conn = null;
        try {
            // Registers the SQLite JDBC driver by name; a missing driver is only printed here.
            Class.forName("org.sqlite.JDBC");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        File databaseFile = new File(svkm.getDataFolder(), "database.db");
        if(!databaseFile.exists()) {
            try {
                databaseFile.createNewFile();
            } catch (IOException e) {
                Log.logError(e, SVKMErrorType.SQL_FOLDER);

                Bukkit.getPluginManager().disablePlugin(svkm);
            }
        }
        try {
            // The JDBC URL is the jdbc:sqlite: prefix followed by the file path. On failure the
            // method returns before any table or wrapper exists.
            conn = DriverManager.getConnection(String.format("jdbc:sqlite:%s", databaseFile.getPath()));
        } catch (SQLException e) {
            Log.logError(e, SVKMErrorType.SQL_CONNECTION);

            Bukkit.getPluginManager().disablePlugin(svkm);
            return;
        }
        Log.log("База данных подключена.");
        createTables();

        // The wrappers are built after conn is set and the tables exist, because each one reads
        // getConn() once in its constructor.
        tableGroups = new TableGroups(this);
        tableUsers = new TableUsers(this);
        tableLogs = new TableLogs(this);
        tableBlacklist = new TableBlacklist(this);
    }

    /**
     * CREATE TABLE if not exists lets repeated startups keep existing rows. The logs column
     * message_id has no declared type.
     */
    private void createTables() {
        try {
            conn.prepareStatement("CREATE TABLE if not exists 'users' ( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `vk_id` integer, `group` varchar(256) DEFAULT NULL);").execute();
            conn.prepareStatement("CREATE TABLE if not exists 'groups' ( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` varchar(64), `commands` varchar(256) DEFAULT NULL);").execute();
            conn.prepareStatement("CREATE TABLE if not exists 'logs' ( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `datetime` varchar(64), `vk_id` integer, `message_id`, `message` varchar(256));").execute();
            conn.prepareStatement("CREATE TABLE if not exists 'blacklist' ( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` varchar(256));").execute();
        } catch (SQLException e) {
            Log.logError(e, SVKMErrorType.TABLE_CREATE);

            Bukkit.getPluginManager().disablePlugin(svkm);
        }

    }


    public Connection getConn() {
        return conn;
    }

    public TableGroups getTableGroups() {
        return tableGroups;
    }

    public TableUsers getTableUsers() {
        return tableUsers;
    }

    public TableLogs getTableLogs() {
        return tableLogs;
    }

    public TableBlacklist getTableBlacklist() {
        return tableBlacklist;
    }
}
