/*
 * Answers the start command by logging the message and replying with a greeting that names the
 * server and tells the user to write "команды" to see the commands.
 */
package ru.melvilin.svkm.vkcommands;

import java.util.List;

import ru.melvilin.svkm.configurations.SettingType;
import ru.melvilin.svkm.libs.vk.entity.command.VKCommand;
import ru.melvilin.svkm.libs.vk.entity.message.VKMessage;
import ru.melvilin.svkm.libs.vk.entity.user.VKUser;

public class StartCommand extends VKCommand {
    public StartCommand(String name, String payload, List<String> aliases) {
        super(name, payload, aliases);
    }

    @Override
    public void onCommand(VKMessage message, VKUser user, String[] args, String[] payloads) {
        message.log();
        // The server name is looked up through the message's group configuration on each call, not
        // stored in this command.
        message.sendMessageReply(String.format("Привет, я бот-ркон SVKM сервера %s\nЧтобы узнать мои команды, напиши \"команды\""
                , message.getVkGroup().getSvkm().getConfigurations().getSettingString(SettingType.server_name)));
    }
}
