/*
 * Logs the triggering message, then replies to it with a fixed help text describing the profile
 * and cmd commands.
 */
package ru.melvilin.svkm.vkcommands;

import java.util.List;

import ru.melvilin.svkm.libs.vk.entity.command.VKCommand;
import ru.melvilin.svkm.libs.vk.entity.message.VKMessage;
import ru.melvilin.svkm.libs.vk.entity.user.VKUser;

public class MyCommands extends VKCommand {

    public MyCommands(String name, String payload, List<String> aliases) {
        super(name, payload, aliases);
    }

    @Override
    public void onCommand(VKMessage message, VKUser user, String[] args, String[] payloads) {
        message.log();
        message.sendMessageReply("Мои команды:\nПрофиль - Покажет вам вашу группу и доступные команды для cmd.\ncmd команда - Выполнение команды.");
    }
}
