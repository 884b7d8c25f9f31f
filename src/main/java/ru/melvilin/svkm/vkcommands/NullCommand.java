/*
 * A command whose handler does nothing, so a message routed to it gets no log entry and no reply.
 */
package ru.melvilin.svkm.vkcommands;

import java.util.List;

import ru.melvilin.svkm.libs.vk.entity.command.VKCommand;
import ru.melvilin.svkm.libs.vk.entity.message.VKMessage;
import ru.melvilin.svkm.libs.vk.entity.user.VKUser;

public class NullCommand extends VKCommand {
    public NullCommand(String name, String payload, List<String> aliases) {
        super(name, payload, aliases);
    }

    @Override
    public void onCommand(VKMessage message, VKUser user, String[] args, String[] payloads) {
    }
}
