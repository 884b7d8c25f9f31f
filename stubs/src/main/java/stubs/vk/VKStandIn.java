// Stand-in for VK on 127.0.0.1: the API methods the plugin calls (version 5.131 shapes) under /method/, the Bots Long
// Poll server under /longpoll, and, beside them, the time service (/time) and the plugin's announcement feed (/feed).
// Its community and users are in standin/vk.json, the feed in standin/feed.json. A VK user writes to the community
// with GET /stand-in/write?from_id=<id>&text=<text>; what the community sends is printed and kept.
// Usage: java -cp <stubs and libraries> stubs.vk.VKStandIn <port>
package stubs.vk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class VKStandIn {
    /**
     * A message the community sent.
     */
    public record Sent(long peerId, String text) {
    }

    /**
     * The community and users of standin/vk.json, read at start; changes apply at once.
     */
    public final JsonObject data = read("standin/vk.json");
    public final List<Sent> sent = new CopyOnWriteArrayList<>();

    private final JsonObject feed = read("standin/feed.json");
    private final List<JsonObject> updates = new ArrayList<>();
    private final String key = UUID.randomUUID().toString();
    private final AtomicLong messageIds = new AtomicLong();
    private final HttpServer server;
    private boolean stopping;

    /**
     * Starts serving; port 0 takes a free one.
     */
    public VKStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        }));
        route("/method/", query -> method(query.get("path").substring("/method/".length()), query));
        route("/longpoll", this::check);
        route("/stand-in/write", query -> write(Long.parseLong(query.get("from_id")), query.get("text")));
        route("/time", query -> object("datetime", OffsetDateTime.now(ZoneId.of("Europe/Moscow")).toString()));
        route("/feed", query -> feed);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        VKStandIn vk = new VKStandIn(Integer.parseInt(args[0]));
        System.out.println("VK stand-in on http://127.0.0.1:" + vk.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * Answers the waiting Long Poll checks, then stops.
     */
    public void stop() {
        synchronized (this) {
            stopping = true;
            notifyAll();
        }
        server.stop(1);
    }

    /**
     * The user from_id writes text to the community, as a new message of the Long Poll.
     */
    public synchronized JsonObject write(long fromId, String text) {
        long id = messageIds.incrementAndGet();
        JsonObject message = new JsonObject();
        message.addProperty("date", System.currentTimeMillis() / 1000);
        message.addProperty("from_id", fromId);
        message.addProperty("id", id);
        message.addProperty("out", 0);
        message.addProperty("peer_id", fromId);
        message.addProperty("text", text);
        message.addProperty("conversation_message_id", id);
        JsonObject update = object("type", "message_new");
        update.add("object", new JsonObject());
        update.getAsJsonObject("object").add("message", message);
        update.addProperty("group_id", community().get("id").getAsLong());
        updates.add(update);
        notifyAll();
        return object("message_id", id);
    }

    private JsonObject community() {
        return data.getAsJsonObject("community");
    }

    private JsonElement method(String name, Map<String, String> query) {
        // Only the access token is checked. The v parameter is ignored, where VK rejects a call
        // that lacks it.
        if (!community().get("access_token").getAsString().equals(query.get("access_token"))) {
            return error(5, "User authorization failed: invalid access_token.");
        }
        JsonObject response = new JsonObject();
        switch (name) {
            case "utils.checkLink" -> {
                // Every link is reported as not banned, whatever it points to, where VK looks the
                // link up.
                response.addProperty("status", "not_banned");
                response.addProperty("link", query.get("url"));
            }
            case "groups.getById" -> {
                JsonObject group = new JsonObject();
                for (String field : new String[]{"id", "name", "screen_name"}) group.add(field, community().get(field));
                group.addProperty("type", "group");
                JsonArray groups = new JsonArray();
                groups.add(group);
                return object("response", groups);
            }
            case "groups.getLongPollSettings" -> response = community().getAsJsonObject("long_poll");
            case "groups.getLongPollServer" -> {
                // The key stays the same for the whole run, so a check never gets failed 2 for an
                // expired key as a VK key can. ts is the count of updates so far, sent as a
                // string.
                response.addProperty("key", key);
                response.addProperty("server", "http://127.0.0.1:" + port() + "/longpoll");
                synchronized (this) {
                    response.addProperty("ts", String.valueOf(updates.size()));
                }
            }
            case "users.get" -> {
                JsonArray users = new JsonArray();
                for (String wanted : query.getOrDefault("user_ids", "").split(",")) {
                    JsonObject user = user(wanted);
                    if (user == null) continue;
                    user = user.deepCopy();
                    user.remove("messages_allowed");
                    users.add(user);
                }
                return object("response", users);
            }
            case "messages.isMessagesFromGroupAllowed" -> {
                JsonObject user = user(query.get("user_id"));
                response.addProperty("is_allowed", user != null && user.get("messages_allowed").getAsBoolean() ? 1 : 0);
            }
            case "messages.send" -> {
                // random_id, which VK requires, is not checked. The message is only printed and
                // kept: it adds no message_reply update to the Long Poll, which VK sends when that
                // event is enabled.
                long peerId = Long.parseLong(query.get("peer_id"));
                sent.add(new Sent(peerId, query.get("message")));
                System.out.println("messages.send peer_id=" + peerId + ": " + query.get("message"));
                return object("response", messageIds.incrementAndGet());
            }
            default -> {
                return error(3, "Unknown method passed.");
            }
        }
        return object("response", response);
    }

    /**
     * By numeric id or screen name; null for none.
     */
    private JsonObject user(String wanted) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("id").getAsString().equals(wanted) || user.get("screen_name").getAsString().equalsIgnoreCase(wanted)) return user;
        }
        return null;
    }

    /**
     * One Long Poll check: the updates after ts, waiting up to "wait" seconds for one.
     */
    private synchronized JsonObject check(Map<String, String> query) throws InterruptedException {
        // Updates are never dropped, so any ts up to the present count is answered with the
        // updates after it. VK instead answers failed 1 once the events at ts are gone from its
        // history.
        if (!key.equals(query.get("key"))) return object("failed", 2);
        int ts = Integer.parseInt(query.get("ts"));
        long end = System.currentTimeMillis() + 1000L * Long.parseLong(query.getOrDefault("wait", "25"));
        while (updates.size() == ts && !stopping && System.currentTimeMillis() < end) wait(Math.max(1, end - System.currentTimeMillis()));
        JsonArray list = new JsonArray();
        updates.subList(ts, updates.size()).forEach(list::add);
        JsonObject answer = object("ts", String.valueOf(updates.size()));
        answer.add("updates", list);
        return answer;
    }

    private interface Handler {
        JsonElement handle(Map<String, String> query) throws Exception;
    }

    private void route(String path, Handler handler) {
        server.createContext(path, exchange -> {
            try (exchange) {
                Map<String, String> query = query(exchange);
                byte[] body = handler.handle(query).toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The decoded query parameters, and the path under "path".
     */
    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        query.put("path", exchange.getRequestURI().getPath());
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals < 0) continue;
            query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = object("error_code", code);
        error.addProperty("error_msg", message);
        return object("error", error);
    }

    private static JsonObject object(String name, Object value) {
        JsonObject object = new JsonObject();
        if (value instanceof JsonElement element) object.add(name, element);
        else if (value instanceof Number number) object.addProperty(name, number);
        else object.addProperty(name, String.valueOf(value));
        return object;
    }

    private static JsonObject read(String resource) {
        try (Reader reader = new InputStreamReader(VKStandIn.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
