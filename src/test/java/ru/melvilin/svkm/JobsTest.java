package ru.melvilin.svkm;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import ru.melvilin.svkm.libs.sql.entity.Log;
import ru.melvilin.svkm.libs.vk.VKGroup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * One test for each job of the plugin, run as its users run it.
 */
class JobsTest {
    static final long IVAN = 101;
    static final long MARIA = 102;

    @Test
    void enableConnectsDatabaseChecksVkAndStartsLongPoll() throws Exception {
        try (Env env = new Env()) {
            String console = env.console();
            assertTrue(console.contains("База данных подключена."), console);
            assertTrue(console.contains("Обновление(id2)"), console);
            assertTrue(console.contains("Плагин включён!"), console);
            // Lists the tables through the plugin's own SQLite connection; containsAll lets extra
            // tables pass.
            ResultSet tables = env.svkm.getDatabase().getConn().prepareStatement("SELECT name FROM sqlite_master WHERE type='table'").executeQuery();
            List<String> names = new ArrayList<>();
            while (tables.next()) names.add(tables.getString(1));
            assertTrue(names.containsAll(List.of("users", "groups", "logs", "blacklist")), names.toString());
            assertTrue(env.host.isEnabled());
            assertTrue(env.run("svkm").contains("/svkm users"));
            // say waits up to ten seconds for exactly one new reply, then returns its text.
            assertTrue(env.say(IVAN, "start").startsWith("Привет"));
        }
    }

    @Test
    void wrongTokenDisablesThePlugin() throws Exception {
        try (Env env = new Env(data -> { }, "standin-community-token", "wrong")) {
            assertTrue(env.console().contains("[ERROR VK] Токен не действительный!"), env.console());
            assertFalse(env.host.isEnabled());
            assertNull(env.svkm.getVkGroup().getVkCommands());
        }
    }

    @Test
    void disableCancelsLongPoll() throws Exception {
        // Takes a snapshot before the start, so only threads created by this Env count as the long
        // poll's timer (java.util.Timer names its thread Timer-N).
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // Not in try-with-resources, because the test must inspect the plugin after close.
        Env env = new Env();
        List<Thread> timers = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).toList();
        env.close();
        assertTrue(env.console().contains("Плагин выключается."));
        Field task = VKGroup.class.getDeclaredField("vkLongPollTask");
        task.setAccessible(true);
        // TimerTask.cancel gives false when no run is still scheduled, so disable must already
        // have cancelled the task.
        assertFalse(((TimerTask) task.get(env.svkm.getVkGroup())).cancel(), "already cancelled");
        assertEquals(1, timers.size());
        // A Timer's thread ends only once its Timer stops, so the task's cancel alone would not
        // pass this check.
        timers.get(0).join(5000);
        assertFalse(timers.get(0).isAlive(), "the long poll's timer thread ends");
    }

    @Test
    void greeting() throws Exception {
        try (Env env = new Env()) {
            // The whole greeting is compared exactly, so any change to its wording or line break
            // fails here.
            assertEquals("Привет, я бот-ркон SVKM сервера Тестовый\nЧтобы узнать мои команды, напиши \"команды\"", env.say(IVAN, "начать"));
        }
    }

    @Test
    void botHelp() throws Exception {
        try (Env env = new Env()) {
            assertTrue(env.say(IVAN, "команды").startsWith("Мои команды:\nПрофиль"));
        }
    }

    @Test
    void profileShowsGroupAndCommands() throws Exception {
        try (Env env = new Env()) {
            env.run("svkm group create admin");
            env.run("svkm group admin command add say");
            env.run("svkm user create ivan admin");
            String profile = env.say(IVAN, "профиль");
            // [id101|профиль] is VK mention markup built from the sender's id; each allowed
            // command follows on a " - " line.
            assertTrue(profile.startsWith("Ваш [id101|профиль]:\nГруппа: admin\nДоступные команды: \n - say"), profile);
            // The English alias reaches the same command, and an unlisted user gets a refusal
            // instead of a profile.
            assertEquals("Вас нету в списке.", env.say(MARIA, "profile"));
        }
    }

    @Test
    void cmdRunsServerCommandAndSendsItsOutput() throws Exception {
        try (Env env = new Env()) {
            env.run("svkm group create admin");
            env.run("svkm group admin command add svkm");
            env.run("svkm user create @ivan admin");
            // Two replies arrive: the confirmation, then the command's console output. Here that
            // output is the plugin's own refusal of VK senders.
            assertEquals(List.of("Команда выполнена!", "Ответ от команды 'svkm users':\nSVKM ➤ Команда недоступна пользователям из ВК!"),
                    env.say(IVAN, "cmd svkm users", 2));
            assertEquals("Использование: cmd команда", env.say(IVAN, "cmd"));
        }
    }

    @Test
    void handledMessagesAreLoggedWithMoscowTime() throws Exception {
        try (Env env = new Env()) {
            env.say(IVAN, "начать");
            List<Log> logs = env.svkm.getDatabase().getTableLogs().getLogs();
            assertEquals(1, logs.size());
            assertEquals(IVAN, logs.get(0).getVk_id());
            assertEquals("начать", logs.get(0).getMessage());
            assertTrue(logs.get(0).getMessage_id() > 0);
            // A fixed offset of +3 is expected on every logged date.
            assertEquals(ZoneOffset.ofHours(3), logs.get(0).getDate().getOffset());
        }
        // Points the time URL at a failing path; the reply and the log entry must still appear.
        try (Env env = new Env(data -> { }, "/time", "/down/time")) {
            assertTrue(env.say(IVAN, "начать").startsWith("Привет"), "time service down");
            assertEquals("начать", env.svkm.getDatabase().getTableLogs().getLogs().get(0).getMessage());
        }
    }

    @Test
    void unknownTextGetsNoReplyAndNoLog() throws Exception {
        try (Env env = new Env()) {
            // Sent before a known command and left unanswered. Messages are handled in order, so
            // by the time the reply arrives this one has been processed, and the log must hold
            // only the second text.
            env.vk.write(IVAN, "привет");
            assertTrue(env.say(IVAN, "команды").startsWith("Мои команды:"));
            assertEquals(List.of("команды"), env.svkm.getDatabase().getTableLogs().getLogs().stream().map(Log::getMessage).toList());
        }
    }

    @Test
    void consoleHelpAndPlayersTurnedAway() throws Exception {
        try (Env env = new Env()) {
            String help = env.run("svkm");
            assertTrue(help.startsWith("SVKM ➤ Мои команды:") && help.contains("/svkm tutorial"), help);
            // An unknown subcommand prints the same help as the bare command.
            assertEquals(help, env.run("svkm nonsense"));
            List<String> said = new ArrayList<>();
            // The proxy records sendMessage and answers null to every other method, so a call that
            // returns a primitive would fail on unboxing.
            Player player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[]{Player.class}, (proxy, method, args) -> {
                if (method.getName().equals("sendMessage")) said.add((String) args[0]);
                return null;
            });
            Bukkit.dispatchCommand(player, "svkm users");
            // The player gets the raw text with its § colour codes, while the console lines
            // checked elsewhere show none.
            assertEquals(List.of("§6§lSVKM §3➤§f §cКоманда недоступна игрокам!"), said);
        }
    }

    @Test
    void manageUsers() throws Exception {
        try (Env env = new Env()) {
            env.run("svkm group create admin");
            assertEquals("SVKM ➤ Пользователь Иван Петров(@id101) добавлен в список с группой admin.\n", env.run("svkm user create @ivan admin"));
            assertEquals("SVKM ➤ Пользователь Мария Смирнова(@id102) добавлен в список.\n", env.run("svkm user create 102"));
            assertTrue(env.run("svkm users").contains("Иван Петров(@id101):\nГруппа: admin.\n\nМария Смирнова(@id102):\nГруппа: нету."));
            assertEquals("SVKM ➤ Информация о пользователе Иван Петров(id101):\nГруппа: admin\n", env.run("svkm user ivan"));
            assertTrue(env.run("svkm user ivan group").startsWith("SVKM ➤ Информация о группе admin пользователя Иван Петров(id101):\n Людей с этой группой: 1"));
            env.run("svkm user maria group set ADMIN");
            // A group typed as ADMIN is matched and stored as admin.
            assertEquals("admin", env.svkm.getDatabase().getTableUsers().getUser(MARIA).getGroup());
            env.run("svkm user maria group clear");
            assertNull(env.svkm.getDatabase().getTableUsers().getUser(MARIA).getGroup());
            env.run("svkm user maria remove");
            // remove deletes the row itself, while group clear only nulls the group.
            assertNull(env.svkm.getDatabase().getTableUsers().getUser(MARIA));
        }
    }

    @Test
    void manageGroups() throws Exception {
        try (Env env = new Env()) {
            assertEquals("SVKM ➤ Группа admin создана.\n", env.run("svkm group create admin"));
            env.run("svkm group admin command add say hi");
            env.run("svkm group admin command add list");
            // A command may hold spaces; the stored string joins commands with ", " in the order
            // they were added.
            assertEquals("say hi, list", env.svkm.getDatabase().getTableGroups().getGroup("admin").getCommandsString());
            assertEquals("SVKM ➤ Команды группы admin:\n say hi, list.\n", env.run("svkm group admin command"));
            assertTrue(env.run("svkm groups").contains("admin:\n  Команды: \n  - say hi\n  - list\nВсего: 1"));
            env.run("svkm group admin command remove say hi");
            assertEquals("list", env.svkm.getDatabase().getTableGroups().getGroup("admin").getCommandsString());
            assertTrue(env.run("svkm group admin").contains("Людей с этой группой: 0"));
            assertEquals("SVKM ➤ Группа admin удалена.\n", env.run("svkm group admin remove"));
            assertTrue(env.svkm.getDatabase().getTableGroups().getGroups().isEmpty());
        }
    }

    @Test
    void manageBlacklist() throws Exception {
        try (Env env = new Env()) {
            assertEquals("SVKM ➤ Слово op добавлено в чёрный список.\n", env.run("svkm blacklist add op"));
            env.run("svkm blacklist add ban");
            // Words are listed in the order they were added, followed by their count.
            assertEquals("SVKM ➤ Заблокированные слова: op, ban.\nВсего: 2\n", env.run("svkm blacklist"));
            assertEquals("SVKM ➤ Слово op удалено из чёрного списка.\n", env.run("svkm blacklist remove op"));
            assertEquals("SVKM ➤ Слово op не существует в чёрном списке.\n", env.run("svkm blacklist remove op"));
        }
        try (Env env = new Env()) {
            env.svkm.getDatabase().getConn().prepareStatement("DROP TABLE blacklist").execute();
            // With the table dropped the select fails, and the listing reports no words rather
            // than an error.
            assertEquals("SVKM ➤ В чёрном списке нету слов.\n", env.run("svkm blacklist"), "select fails");
        }
    }

    @Test
    void tutorialShowsLegendAndVideo() throws Exception {
        try (Env env = new Env()) {
            String tutorial = env.run("svkm tutorial");
            assertTrue(tutorial.contains("{id vk} - Может быть и @someuser"), tutorial);
            assertTrue(tutorial.endsWith("Ссылка на обзор и туториал плагина: https://vk.com/video-200000001_1\n"), tutorial);
        }
        // Makes the feed fail: the plugin must still enable, and the tutorial then ends at its
        // legend with no video link.
        try (Env env = new Env(data -> { }, "/feed/", "/down/feed/")) {
            assertTrue(env.console().contains("Плагин включён!"), "feed down: " + env.console());
            assertTrue(env.run("svkm tutorial").endsWith("просто id вк из цифр.\n"));
        }
    }
}
