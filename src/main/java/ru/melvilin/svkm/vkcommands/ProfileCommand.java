/*
 * Replies with the sender's profile: a link to their VK id, their database group name and the
 * commands that group allows. Users missing from the users table get a short refusal. A missing
 * group is shown as "нету", with no command section.
 */
package ru.melvilin.svkm.vkcommands;

import java.util.List;

import ru.melvilin.svkm.libs.sql.entity.Group;
import ru.melvilin.svkm.libs.sql.entity.User;
import ru.melvilin.svkm.libs.vk.entity.command.VKCommand;
import ru.melvilin.svkm.libs.vk.entity.message.VKMessage;
import ru.melvilin.svkm.libs.vk.entity.user.VKUser;

public class ProfileCommand extends VKCommand {

    public ProfileCommand(String name, String payload, List<String> aliases) {
        super(name, payload, aliases);
    }

    @Override
    public void onCommand(VKMessage message, VKUser user, String[] args, String[] payloads) {
        message.log();
        User db_user = message.getVkGroup().getSvkm().getDatabase().getTableUsers().getUser(user.getId());
        if (db_user != null) {
            Group group = message.getVkGroup().getSvkm().getDatabase().getTableGroups().getGroup(db_user.getGroup());
            // The [id…|…] form is VK mention markup that links the word to the user's page.
            StringBuilder sb = new StringBuilder(String.format("Ваш [id%d|профиль]:", user.getId())).append("\n");
            sb.append(String.format("Группа: %s", group != null ? group.getName() : "нету")).append("\n");
            if (group != null) {
                StringBuilder cmds = new StringBuilder("Доступные команды: ");
                // Wildcards are summarised instead of listed, and "**" takes precedence over "*"
                // when both are present. An entry such as "*x", which starts with "*" but is
                // neither, adds no text here and also suppresses the listing below.
                if (group.getCommands().stream().anyMatch(cmd -> cmd.startsWith("*"))) {
                    if (group.getCommands().stream().anyMatch(cmd -> cmd.equals("**"))) {
                        cmds.append("Все команды без ограничений (уровень Full **)");
                    } else if (group.getCommands().stream().anyMatch(cmd -> cmd.equals("*"))) {
                        cmds.append("Все команды с ограничениями (уровень Limited *)");
                    }
                }
                // An empty command list gets the "contact the administrator" text.
                if (group.getCommands().size() == 0) {
                    cmds.append("Нету, обратитесь к администратору.");
                }
                // Lists commands only when no entry starts with "*", one per line, each prefixed
                // with " - ". [say, time] gives "\n - say\n - time", while a single [say] gives
                // "\n - say\n", because the first-index branch is checked before the last-index
                // one.
                if (group.getCommands() != null && group.getCommands().size() > 0 && group.getCommands().stream().noneMatch(cmd -> cmd.startsWith("*"))) {
                    for (int i = 0; i < group.getCommands().size(); i++) {
                        String command = group.getCommands().get(i);
                        if (i == 0) {
                            cmds.append("\n").append(" - ").append(command).append("\n");
                        } else if (i + 1 == group.getCommands().size()) {
                            cmds.append(" - ").append(command);
                        } else {
                            cmds.append(" - ").append(command).append("\n");
                        }
                    }
                }

                sb.append(cmds);
            }
            message.sendMessageReply(sb.toString());
        } else {
            message.sendMessageReply("Вас нету в списке.");
        }
    }
}
