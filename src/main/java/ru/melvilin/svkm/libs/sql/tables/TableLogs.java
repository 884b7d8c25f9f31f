/*
 * Keeps the message log table. getLogs loads every row into Log entities, and addLog inserts one
 * row per VK message. For each new row, addLog calls SendRequest with the time_url setting and
 * stores the reply's datetime member as text, which Log.getDate later parses.
 */
package ru.melvilin.svkm.libs.sql.tables;

import com.google.gson.JsonObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ru.melvilin.svkm.configurations.SettingType;
import ru.melvilin.svkm.libs.requests.SendRequest;
import ru.melvilin.svkm.libs.sql.Database;
import ru.melvilin.svkm.libs.sql.entity.Log;
import ru.melvilin.svkm.libs.vk.entity.message.VKMessage;

/**
 * Stores incoming messages with a timestamp fetched from the time service set as time_url.
 */
public class TableLogs {
    private ResultSet res;

    private final Connection connection;

    public TableLogs(Database database) {
        this.connection = database.getConn();
    }

    /**
     * Columns are read one at a time. getLong turns an SQL NULL into 0, so a row without
     * message_id comes back as 0, not null. A read error on a column leaves that field null, and
     * the row is still kept.
     */
    public List<Log> getLogs() {
        List<Log> logs = new ArrayList<>();

        try {
            res = connection.prepareStatement("SELECT * FROM 'logs'").executeQuery();
        } catch (SQLException e) {
            e.printStackTrace();
            return logs;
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

            String datetime = null;
            try {
                datetime = res.getString("datetime");
            } catch (SQLException e) {
                e.printStackTrace();
            }

            Long vk_id = null;
            try {
                vk_id = res.getLong("vk_id");
            } catch (SQLException e) {
                e.printStackTrace();
            }

            Long message_id = null;
            try {
                message_id = res.getLong("message_id");
            } catch (SQLException e) {
                e.printStackTrace();
            }

            String message = null;
            try {
                message = res.getString("message");
            } catch (SQLException e) {
                e.printStackTrace();
            }

            logs.add(new Log(id, datetime, vk_id, message_id, message));
        }
        try {
            res.getStatement().close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return logs;
    }

    /**
     * The HTTP request runs synchronously inside the statement block, once for each logged
     * message, so each insert waits for the time service. Values are bound by position: datetime,
     * sender from_id, message id, then text.
     */
    public void addLog(VKMessage message) {
        try (PreparedStatement preparedStatement = connection.prepareStatement("INSERT INTO 'logs' ('datetime', 'vk_id', 'message_id', 'message') VALUES (?,?,?,?)")) {
            // If the request fails, getResponse returns null and the row is stored without a time.
            JsonObject time = new SendRequest(message.getVkGroup().getSvkm().getConfigurations().getSettingString(SettingType.time_url)).getResponse();
            preparedStatement.setString(1, time == null ? null : time.get("datetime").getAsString());
            preparedStatement.setLong(2, message.getFrom_id());
            preparedStatement.setLong(3, message.getMessage_id());
            preparedStatement.setString(4, message.getText());
            preparedStatement.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
