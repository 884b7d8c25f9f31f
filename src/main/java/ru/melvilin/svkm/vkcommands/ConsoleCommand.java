/*
 * Lets a registered VK user run a server console command by message. It checks the user and their
 * group in the database, then applies the group's permissions, the colon setting and the word
 * blacklist before scheduling the command on the server. Each refusal is reported by a reply, and
 * a successful check replies before the command actually runs.
 */
package ru.melvilin.svkm.vkcommands;

import java.util.List;

import org.bukkit.Bukkit;

import ru.melvilin.svkm.configurations.SettingType;
import ru.melvilin.svkm.entity.VKCommandSender;
import ru.melvilin.svkm.libs.sql.entity.Group;
import ru.melvilin.svkm.libs.sql.entity.User;
import ru.melvilin.svkm.libs.sql.tables.entity.BlackListSearch;
import ru.melvilin.svkm.libs.vk.entity.command.VKCommand;
import ru.melvilin.svkm.libs.vk.entity.message.VKMessage;
import ru.melvilin.svkm.libs.vk.entity.user.VKUser;

public class ConsoleCommand extends VKCommand {

    public ConsoleCommand(String name, String payload, List<String> aliases) {
        super(name, payload, aliases);
    }

    @Override
    public void onCommand(VKMessage message, VKUser user, String[] args, String[] payloads) {
        message.log();
        // Both lookups start from the VK user id; a missing user or a missing group stops with a
        // reply before any argument is read.
        User dbUser = message.getVkGroup().getSvkm().getDatabase().getTableUsers().getUser(user.getId());
        if (dbUser == null) {
            message.sendMessageReply("Доступ ограничен. Вас нету в списке пользователей.");
            return;
        }
        Group group = message.getVkGroup().getSvkm().getDatabase().getTableGroups().getGroup(dbUser.getGroup());
        if (group == null) {
            message.sendMessageReply("Доступ ограничен. У вас нету группы. Свяжитесь с администрацией.");
            return;
        }
        if (args.length > 1) {
            // Joins the arguments from index 1 onward with single spaces, so "cmd say hi" gives
            // "say hi"; args[0] is the word that triggered the command.
            StringBuilder command = new StringBuilder(args[1]);
            for (int i = 2; i != args.length; i++) {
                command.append(" ").append(args[i]);
            }
            // A group holding "**" skips every check below: colons, blacklist and the command
            // list.
            if (group.getCommands().stream().noneMatch(cmd -> cmd.equals("**"))) {
                // The colon ban applies only when the colon_use setting is true.
                if (command.toString().contains(":") && message.getVkGroup().getSvkm().getConfigurations().getSettingBoolean(SettingType.colon_use)) {
                    message.sendMessageReply("Команды с двоеточиями запрещены.");
                    return;
                }
                BlackListSearch blackListSearch = message.getVkGroup().getSvkm().getDatabase().getTableBlacklist().isBlocked(command.toString());
                if (blackListSearch.getIs_blocked()) {
                    message.sendMessageReply(String.format("Слово %s упомятуое в вашей команде запрещён к использованию.", blackListSearch.getWord()));
                    return;
                }
                // Any entry starting with "*", such as "*", lets the group run commands that are
                // not on its list. The colon and blacklist checks above still apply to such
                // groups.
                if (group.getCommands().stream().noneMatch(cmd -> cmd.startsWith("*"))) {
                    if (!group.isMyCommand(command.toString())) {
                        message.sendMessageReply(String.format("Команда %s не доступна вашей группе.", command));
                        return;
                    }
                }
            }
            message.sendMessageReply("Команда выполнена!");
            // runTask queues the dispatch for the server's main thread, so the command runs after
            // this method has returned.
            Bukkit.getScheduler().runTask(message.getVkGroup().getSvkm(), () -> Bukkit.dispatchCommand(new VKCommandSender(message, command.toString()), command.toString()));
        } else {
            message.sendMessageReply(String.format("Использование: %s команда", args[0]));
        }
    }
}
