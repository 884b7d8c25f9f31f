package ru.melvilin.svkm;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import ru.melvilin.svkm.libs.sql.Database;
import ru.melvilin.svkm.libs.vk.VKGroup;
import ru.melvilin.svkm.libs.vk.entity.erorrs.VKError;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.melvilin.svkm.JobsTest.IVAN;
import static ru.melvilin.svkm.JobsTest.MARIA;

/**
 * The rules and error paths that the jobs rest on.
 */
class RulesTest {

    @Test
    void vkCommandChosenByNameOrAliasWithSlashInAnyCaseElseNothing() throws Exception {
        try (Env env = new Env()) {
            assertTrue(env.say(IVAN, "/start").startsWith("Привет"));
            // Only the first word is matched, in any case; the rest of the text is ignored.
            assertTrue(env.say(IVAN, "СТАРТ сейчас").startsWith("Привет"));
            assertTrue(env.say(IVAN, "/Commands").startsWith("Мои команды:"));
            env.vk.write(IVAN, "/unknown");
            env.vk.write(IVAN, "startx");
            // The two texts before this get no reply. Because messages are handled in order, this
            // reply shows that they were handled and skipped.
            assertTrue(env.say(IVAN, "mycommands").startsWith("Мои команды:"));
        }
    }

    @Test
    void cmdChecksUserGroupColonBlacklistAndGroupCommandsInOrder() throws Exception {
        try (Env env = new Env()) {
            env.run("svkm blacklist add op");
            // The word op is already blacklisted, yet the missing user is reported first.
            assertEquals("Доступ ограничен. Вас нету в списке пользователей.", env.say(IVAN, "cmd op"));
            env.run("svkm user create ivan");
            assertEquals("Доступ ограничен. У вас нету группы. Свяжитесь с администрацией.", env.say(IVAN, "cmd op"));
            env.run("svkm group create mods");
            env.run("svkm group mods command add say");
            env.run("svkm user ivan group set mods");
            // The text holds both a colon and op, and the colon check wins, so it runs before the
            // blacklist check.
            assertEquals("Команды с двоеточиями запрещены.", env.say(IVAN, "cmd op:x"));
            // STOP is refused for op: the blacklist matches substrings after lowercasing.
            assertEquals("Слово op упомятуое в вашей команде запрещён к использованию.", env.say(IVAN, "cmd STOP"));
            assertEquals("Команда kick x не доступна вашей группе.", env.say(IVAN, "cmd kick x"));
            // The group's say does not allow sayhi, so a bare prefix of the word does not count.
            assertEquals("Команда sayhi не доступна вашей группе.", env.say(IVAN, "cmd sayhi"));
            assertEquals("Команда выполнена!", env.say(IVAN, "cmd say hi", 2).get(0));
            assertEquals("Команда выполнена!", env.say(IVAN, "cmd SAY", 2).get(0));
            // * allows any command, but the colon and blacklist checks still apply, as the next
            // two lines show.
            env.run("svkm group mods command add *");
            assertEquals("Команда выполнена!", env.say(IVAN, "cmd kick x", 2).get(0));
            assertEquals("Команды с двоеточиями запрещены.", env.say(IVAN, "cmd minecraft:kick x"));
            assertEquals("Слово op упомятуое в вашей команде запрещён к использованию.", env.say(IVAN, "cmd stop"));
            env.run("svkm group mods command add **");
            // ** skips the colon and blacklist checks as well.
            assertEquals("Команда выполнена!", env.say(IVAN, "cmd minecraft:stop", 2).get(0));
        }
    }

    @Test
    void colonAllowedWhenColonUseIsOff() throws Exception {
        // With colon_use false in the config, a colon is accepted.
        try (Env env = new Env(data -> { }, "colon_use: true", "colon_use: false")) {
            env.run("svkm group create all");
            env.run("svkm group all command add *");
            env.run("svkm user create ivan all");
            assertEquals("Команда выполнена!", env.say(IVAN, "cmd minecraft:kick x", 2).get(0));
        }
    }

    @Test
    void vkSetupFailuresInOrder() throws Exception {
        try (Env env = new Env()) {
            VKGroup group = env.svkm.getVkGroup();
            JsonObject community = env.vk.data.getAsJsonObject("community");
            JsonObject longPoll = community.getAsJsonObject("long_poll");
            longPoll.getAsJsonObject("events").addProperty("message_reply", 0);
            // Each change below adds an earlier failure, so each result shows the order of checks:
            // token, id, long poll on, API version, message events.
            assertEquals(VKError.LONGPOLL_API_MESSAGES_EVENTS_DISABLED, group.checkTokenValid());
            longPoll.addProperty("api_version", "5.199");
            assertEquals(VKError.LONGPOLL_API_VERSION_NO_VALID, group.checkTokenValid());
            longPoll.addProperty("is_enabled", false);
            assertEquals(VKError.LONGPOLL_API_DISABLED, group.checkTokenValid());
            community.addProperty("id", 200000002);
            assertEquals(VKError.ID_NO_VALID, group.checkTokenValid());
            community.addProperty("access_token", "other");
            assertEquals(VKError.TOKEN_NO_VALID, group.checkTokenValid());
        }
    }

    @Test
    void longPollConnectsAgainAfterAFailedReconnect() throws Exception {
        try (Env env = new Env()) {
            Field taskField = VKGroup.class.getDeclaredField("vkLongPollTask");
            taskField.setAccessible(true);
            Object task = taskField.get(env.svkm.getVkGroup());
            Field key = task.getClass().getDeclaredField("key");
            key.setAccessible(true);
            JsonObject community = env.vk.data.getAsJsonObject("community");
            // With the token changed, a reconnect fails. The expired key makes the next check
            // fail, so run calls connect, which throws; run catches it, and the key stays expired.
            community.addProperty("access_token", "other");
            key.set(task, "expired");
            // The written message lets a check finish, so the next check carries the changed key.
            env.vk.write(IVAN, "привет");
            Thread.sleep(1500);
            // Once the token is restored, a later run reconnects and messages are answered again.
            community.addProperty("access_token", "standin-community-token");
            Thread.sleep(1500);
            assertTrue(env.say(IVAN, "start").startsWith("Привет"));
        }
    }

    @Test
    void userErrors() throws Exception {
        try (Env env = new Env()) {
            assertEquals("SVKM ➤ Пользователь nobody в вк не найден.\n", env.run("svkm user create nobody"));
            assertEquals("SVKM ➤ Пользователь 103 в вк не найден.\n", env.run("svkm user create 103"));
            assertEquals("SVKM ➤ Группа nogroup не существует.\n", env.run("svkm user create maria nogroup"));
            // The name is resolved to its id before the lookup, so the error shows 102.
            assertEquals("SVKM ➤ Пользователь 102 не найден в списке.\n", env.run("svkm user maria"));
            env.run("svkm user create ivan");
            // A user created by screen name is found as a duplicate by its number.
            assertEquals("SVKM ➤ Такой пользователь существует в списке.\n", env.run("svkm user create 101"));
            assertEquals("SVKM ➤ У пользователя Иван Петров(id101) нету группы.\n", env.run("svkm user ivan group"));
            assertEquals("SVKM ➤ У пользователя Иван Петров(id101) нету группы.\n", env.run("svkm user ivan group clear"));
            assertEquals("SVKM ➤ Группа nogroup не существует.\n", env.run("svkm user ivan group set nogroup"));
        }
    }

    @Test
    void groupCommandsRefuseCommasAndDuplicatesAndEmptyToNull() throws Exception {
        try (Env env = new Env()) {
            env.run("svkm group create Admin");
            // Group names are compared without case; the error echoes the name as typed.
            assertEquals("SVKM ➤ Группа ADMIN существует.\n", env.run("svkm group create ADMIN"));
            // Commas are refused because a group's commands are stored comma-joined.
            assertEquals("SVKM ➤ В команде не должно быть запятых.\n", env.run("svkm group admin command add say a,b"));
            env.run("svkm group admin command add Say Hi");
            // Say Hi was stored lowercased, so SAY hi is a duplicate.
            assertEquals("SVKM ➤ Команда SAY hi существует внутри группы.\n", env.run("svkm group admin command add SAY hi"));
            env.run("svkm group admin command add list");
            assertEquals("say hi, list", env.svkm.getDatabase().getTableGroups().getGroup("admin").getCommandsString());
            assertEquals("SVKM ➤ Команда kick не найдена в группе!\n", env.run("svkm group admin command remove kick"));
            env.run("svkm group admin command remove SAY HI");
            env.run("svkm group admin command remove list");
            // Removing the last command leaves null, not an empty string.
            assertNull(env.svkm.getDatabase().getTableGroups().getGroup("admin").getCommandsString());
            assertEquals("SVKM ➤ Команды группы admin: нету.\n", env.run("svkm group admin command"));
        }
    }

    @Test
    void groupRemovalClearsItsMembers() throws Exception {
        try (Env env = new Env()) {
            env.run("svkm group create admin");
            env.run("svkm user create ivan admin");
            env.run("svkm user create maria admin");
            // The removal message reports how many users had the group, here 2, and those users
            // end with a null group.
            assertTrue(env.run("svkm group admin remove").contains("(кол-во: 2)"));
            Database database = env.svkm.getDatabase();
            assertNull(database.getTableUsers().getUser(IVAN).getGroup());
            assertNull(database.getTableUsers().getUser(MARIA).getGroup());
            assertEquals("SVKM ➤ Группа admin не существует.\n", env.run("svkm group admin"));
        }
    }

    @Test
    void blacklistStoredLowercased() throws Exception {
        try (Env env = new Env()) {
            env.run("svkm blacklist add OP");
            assertEquals("op", env.svkm.getDatabase().getTableBlacklist().getBlacklist().get(0).getName());
            // OP was stored as op, so adding op is a duplicate.
            assertEquals("SVKM ➤ Слово op уже существует в чёрном списке.\n", env.run("svkm blacklist add op"));
            env.run("svkm blacklist remove Op");
            assertEquals("SVKM ➤ В чёрном списке нету слов.\n", env.run("svkm blacklist"));
        }
    }
}
