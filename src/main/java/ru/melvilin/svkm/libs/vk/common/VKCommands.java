/*
 * Keeps the bot's commands and sends each incoming message to one of them. The list starts with a
 * start command (name "start", aliases "старт" and "начать") at index 0 and a fallback NullCommand
 * at index 1; addCommand appends after these. onCommand splits the text on spaces and picks a
 * command from the first word. It then looks up the sender and calls that command with null
 * options. A word matches a name or alias, ignoring case, either as it is or after one leading
 * slash; with no match the fallback runs.
 */
package ru.melvilin.svkm.libs.vk.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import lombok.Getter;
import ru.melvilin.svkm.libs.vk.VKGroup;
import ru.melvilin.svkm.libs.vk.entity.command.VKCommand;
import ru.melvilin.svkm.libs.vk.entity.message.VKMessage;
import ru.melvilin.svkm.libs.vk.request.SearchVKUserRequest;
import ru.melvilin.svkm.vkcommands.NullCommand;
import ru.melvilin.svkm.vkcommands.StartCommand;

@Getter
public class VKCommands {
    private final VKGroup vkGroup;
    private final List<VKCommand> commandList;

    public VKCommands(VKGroup vkGroup) {
        this.vkGroup = vkGroup;
        commandList = new ArrayList<>();
        commandList.add(new StartCommand("start", null, Arrays.asList("старт", "начать")));
        // getCommand reads the fallback from index 1, so it must stay second; its null name and
        // aliases keep it from ever matching.
        commandList.add(new NullCommand(null, null, null));
    }

    public void addCommand(VKCommand vkCommand){
        commandList.add(vkCommand);
    }

    public void onCommand(VKMessage message){
        // Without a limit, trailing empty strings are dropped, so "start  " reaches the command as
        // the single argument "start".
        String[] args = message.getText().split(" ");
        getCommand(message).onCommand(message, SearchVKUserRequest.find(message.getFrom_id(), vkGroup), args, null);
    }

    private VKCommand getCommand(VKMessage message){
        // The limit keeps the empty arguments, so a text of spaces still has args[0].
        String[] args = message.getText().split(" ", -1);
        VKCommand nullCommand = commandList.get(1);

        // args[0].split("")[0] is the word's first character. The pre-check passes for any named
        // command once the word starts with "/", but the filter then needs a real name or alias
        // match. "/старт" finds StartCommand through its alias, while "/foo" finds nothing and
        // falls back. The first match in list order wins, so a command added later cannot take
        // over "start" or its aliases.
        Optional<VKCommand> optionalVKCommand = commandList.stream().anyMatch(cmd -> (
                        cmd.getName() != null && cmd.getName().length() != 0 && (args[0].split("")[0].equalsIgnoreCase("/")) ) ||
                        (cmd.getName() != null && cmd.getName().length() != 0 && cmd.getName().equalsIgnoreCase(args[0]) ) ||
                        (cmd.getAliases() != null && cmd.getAliases().size() != 0 && cmd.getAliases().stream().anyMatch(alias ->
                                (args[0].split("")[0].startsWith("/") && alias.equalsIgnoreCase(args[0].substring(1))) || alias.equalsIgnoreCase(args[0]) ))) ?
                commandList.stream().filter(cmd ->
                        (cmd.getName() != null && cmd.getName().length() != 0 && (args[0].split("")[0].equalsIgnoreCase("/")) && cmd.getName().equalsIgnoreCase(args[0].substring(1))) ||
                                (cmd.getName() != null && cmd.getName().length() != 0 && cmd.getName().equalsIgnoreCase(args[0])) ||
                                (cmd.getAliases() != null && cmd.getAliases().size() != 0 && cmd.getAliases().stream().anyMatch(alias ->
                                        (args[0].split("")[0].equalsIgnoreCase("/") && alias.equalsIgnoreCase(args[0].substring(1))) || alias.equalsIgnoreCase(args[0])) )
                ).findFirst() : Optional.empty();

        return optionalVKCommand.orElse(nullCommand);
    }

}
