/*
 * Handles the plugin's admin command, which manages VK-linked users, permission groups with
 * command lists, and a blacklist of words, all stored in the plugin's database tables. A single
 * method walks the arguments through nested checks on position and keyword and reaches exactly one
 * terminal branch. Each branch adds its lines to one message builder, calls send, and returns
 * true, so the server never shows its own usage text. User commands first resolve the argument
 * through a VK lookup and then use the numeric VK id as the database key. Group commands use the
 * group's stored name. Commands are kept per group as one string joined with ", ".
 */
package ru.melvilin.svkm.commands;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.melvilin.svkm.SVKM;
import ru.melvilin.svkm.entity.CommandMessageConstructor;
import ru.melvilin.svkm.entity.VKCommandSender;
import ru.melvilin.svkm.libs.broadcast.entity.BInfo;
import ru.melvilin.svkm.libs.sql.entity.BlockedName;
import ru.melvilin.svkm.libs.sql.entity.Group;
import ru.melvilin.svkm.libs.sql.entity.User;
import ru.melvilin.svkm.libs.vk.entity.user.NameType;
import ru.melvilin.svkm.libs.vk.entity.user.VKUser;
import ru.melvilin.svkm.libs.vk.request.SearchVKUserRequest;

/**
 * Executor for the admin command. It keeps no state between calls apart from the plugin reference,
 * so each invocation reads the database afresh.
 */
public class SVKMCommand implements CommandExecutor {

    /**
     * Plugin instance that gives access to the database tables, the VK group used for user
     * lookups, and the info API used by the tutorial branch.
     */
    private final SVKM svkm;

    /**
     * Stores the plugin reference. Every branch of onCommand reaches the database and VK helpers
     * through it.
     */
    public SVKMCommand(SVKM svkm) {
        this.svkm = svkm;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // One builder per invocation. Each message added below carries this prefix, and nothing
        // reaches the sender until send is called.
        CommandMessageConstructor cmc = new CommandMessageConstructor(sender, "&6&lSVKM &3➤&f");
        // Only senders that are neither in-game players nor VK-originated senders get past this
        // point, such as the server console.
        if (sender instanceof Player) {
            cmc.addMessage("&cКоманда недоступна игрокам!");
            cmc.send();
            return true;
        } else if (sender instanceof VKCommandSender) {
            cmc.addMessage("Команда недоступна пользователям из ВК!");
            cmc.send();
            return true;
        }

        // With no arguments, or with a first argument that is not a known keyword, control skips
        // every branch and falls through to the full help list.
        if (args.length > 0) {
            if (args[0].equalsIgnoreCase("user")) {
                if (args.length > 1) {
                    // The literal "create" is checked before the id form, so a VK user who is
                    // literally called "create" cannot be reached by /svkm user create.
                    if (args[1].equalsIgnoreCase("create")) {
                        if (args.length > 2) {
                            // Minecraft colour codes are stripped from the typed name before the
                            // VK lookup. The info and edit branch below passes args[1] through
                            // unchanged.
                            String nick_vk = ChatColor.stripColor(args[2]);

                            // The lookup result decides everything that follows. A null result
                            // means VK returned no match, and the branch stops before touching the
                            // database.
                            VKUser vk_user = SearchVKUserRequest.find(nick_vk, svkm.getVkGroup());

                            if (vk_user == null) {
                                cmc.addMessage("Пользователь &5%s &fв вк не найден.", nick_vk);
                                cmc.send();
                                return true;
                            }

                            // The duplicate check is by VK id, not by the typed text. Two
                            // different spellings that resolve to the same VK account are treated
                            // as the same user.
                            if (svkm.getDatabase().getTableUsers().getUser(vk_user.getId()) != null) {
                                cmc.addMessage("Такой пользователь существует в списке.");
                                cmc.send();
                                return true;
                            }

                            // The group argument is optional. When it is present it must name an
                            // existing group, and the name returned by the group table is saved
                            // rather than the raw argument.
                            if (args.length > 3) {
                                String group_name = args[3];
                                Group group = svkm.getDatabase().getTableGroups().getGroup(group_name);
                                if (group == null) {
                                    cmc.addMessage("Группа &c%s &fне существует.", group_name);
                                    cmc.send();
                                    return true;
                                }

                                svkm.getDatabase().getTableUsers().addUser(vk_user.getId(), group.getName());
                                cmc.addMessage("Пользователь &6%s(@id%d) &fдобавлен в список с группой &6%s&f.",
                                        vk_user.getNames(NameType.firstname, NameType.lastname),
                                        vk_user.getId(),
                                        group.getName());
                                cmc.send();
                                return true;
                            }
                            // Without a group argument the user is stored with a null group, which
                            // the info and listing branches show as "нету".
                            svkm.getDatabase().getTableUsers().addUser(vk_user.getId(), null);
                            cmc.addMessage("Пользователь &6%s(@id%d) &fдобавлен в список.",
                                    vk_user.getNames(NameType.firstname, NameType.lastname),
                                    vk_user.getId());
                            cmc.send();
                            return true;
                        } else {
                            // Reached when "create" is given without an id, so the reply shows
                            // only that sub-command's syntax.
                            cmc.addMessage("&b/svkm user create {id vk} (группа)");
                            cmc.send();
                            return true;
                        }
                    } else {
                        // Any second argument other than "create" is treated as a VK user
                        // reference for the info, remove and group sub-commands.
                        String nick_vk = args[1];
                        VKUser vk_user = SearchVKUserRequest.find(nick_vk, svkm.getVkGroup());

                        if (vk_user == null) {
                            cmc.addMessage("Пользователь &5%s &fв вк не найден.", nick_vk);
                            cmc.send();
                            return true;
                        }

                        // The user must exist both on VK and in the local table. A VK account that
                        // was never added is reported by its numeric id.
                        User user = svkm.getDatabase().getTableUsers().getUser(vk_user.getId());

                        if (user == null) {
                            cmc.addMessage("Пользователь &4%s &fне найден в списке.", vk_user.getId());
                            cmc.send();
                            return true;
                        }

                        if (args.length > 2) {
                            // Removal deletes the row by VK id only. The group the user pointed to
                            // is left untouched.
                            if (args[2].equalsIgnoreCase("remove")) {
                                svkm.getDatabase().getTableUsers().removeUser(vk_user.getId());
                                cmc.addMessage("Пользователь &c%s(id%d) &fудален.",
                                        vk_user.getNames(NameType.firstname, NameType.lastname),
                                        vk_user.getId());
                                cmc.send();
                                return true;
                            } else if (args[2].equalsIgnoreCase("group")) {
                                // With "group" alone, or with a fourth argument other than "set"
                                // or "clear", the branch does not return here and falls through to
                                // the group information shown below.
                                if (args.length > 3) {
                                    if (args[3].equalsIgnoreCase("set")) {
                                        if (args.length > 4) {
                                            String group_name = args[4];
                                            Group group = svkm.getDatabase().getTableGroups().getGroup(group_name);
                                            if (group == null) {
                                                cmc.addMessage("Группа &c%s &fне существует.", group_name);
                                                cmc.send();
                                                return true;
                                            }
                                            // Only existing groups can be assigned, and the
                                            // table's spelling of the name is stored. This keeps
                                            // later case-insensitive comparisons consistent.
                                            svkm.getDatabase().getTableUsers().setGroup(vk_user.getId(), group.getName());
                                            cmc.addMessage("Пользователю &b%s(id%d) &fустановлена группа &b%s&f.",
                                                    vk_user.getNames(NameType.firstname, NameType.lastname),
                                                    vk_user.getId(), group.getName());
                                            cmc.send();
                                            return true;
                                        } else {
                                            cmc.addMessage("&b/svkm user {id vk} group set {группа}");
                                            cmc.send();
                                            return true;
                                        }
                                    } else if (args[3].equalsIgnoreCase("clear")) {
                                        // A null group and an empty string both count as no group,
                                        // so clearing a user who has none only produces a notice.
                                        if (user.getGroup() == null || user.getGroup().length() == 0) {
                                            cmc.addMessage("У пользователя &c%s(id%d) &fнету группы.",
                                                    vk_user.getNames(NameType.firstname, NameType.lastname),
                                                    vk_user.getId());
                                            cmc.send();
                                            return true;
                                        }
                                        svkm.getDatabase().getTableUsers().clearGroup(vk_user.getId());
                                        cmc.addMessage("Группа пользователя &c%s(id%d) &fудалена.",
                                                vk_user.getNames(NameType.firstname, NameType.lastname),
                                                vk_user.getId());
                                        cmc.send();
                                        return true;
                                    }
                                }
                                // Fallback for the bare "group" sub-command. It shows details of
                                // the user's group, and it needs a non-empty group name before any
                                // lookup.
                                if (user.getGroup() == null || user.getGroup().length() == 0) {
                                    cmc.addMessage("У пользователя &c%s(id%d) &fнету группы.",
                                            vk_user.getNames(NameType.firstname, NameType.lastname),
                                            vk_user.getId());
                                    cmc.send();
                                    return true;
                                }
                                // A user may hold a group name whose group row no longer exists.
                                // That case gets its own message, which shows the stale name in
                                // brackets.
                                Group group = svkm.getDatabase().getTableGroups().getGroup(user.getGroup());
                                if (group == null) {
                                    cmc.addMessage("Группа пользователя  &c%s(id%d) [%s] &fне существует.",
                                            vk_user.getNames(NameType.firstname, NameType.lastname),
                                            vk_user.getId(),
                                            user.getGroup());
                                    cmc.send();
                                    return true;
                                }
                                cmc.addMessage("&6Информация о группе &e%s&6 пользователя &e%s(id%d)&6:",
                                        group.getName(),
                                        vk_user.getNames(NameType.firstname, NameType.lastname),
                                        vk_user.getId());
                                // The member count scans every stored user and matches group names
                                // case-insensitively. For example, users holding "VIP", "vip" and
                                // null give 2 for group vip.
                                cmc.addMessage(" &bЛюдей с этой группой&e: %d",
                                        svkm.getDatabase().getTableUsers().getUsers().stream().filter(group_user ->
                                                group_user.getGroup() != null && group_user.getGroup().equalsIgnoreCase(group.getName())
                                        ).count());
                                if (group.getCommands() == null || group.getCommands().size() == 0) {
                                    cmc.addMessage(" &bКоманды&e: нету.");
                                } else {
                                    // Builds a comma-separated list that ends with a period. For
                                    // commands [home, tp] it yields "&6home&f, &6tp&f." on the
                                    // line after the heading.
                                    StringBuilder sb = new StringBuilder(" &bКоманды&e:").append("\n").append("  ");
                                    for (int i = 0; i < group.getCommands().size(); i++) {
                                        String cmd = group.getCommands().get(i);

                                        if (i+1 == group.getCommands().size()) {
                                            sb.append("&6").append(cmd).append("&f.");
                                        } else {
                                            sb.append("&6").append(cmd).append("&f, ");
                                        }
                                    }
                                    cmc.addMessage(sb.toString());
                                }
                                cmc.send();
                                return true;
                            }
                        }

                        // Default reply for /svkm user {id} with no further argument, and also for
                        // an unknown third argument. A null group is printed as "нету".
                        cmc.addMessage("Информация о пользователе &c%s(id%d)&f:",
                                vk_user.getNames(NameType.firstname, NameType.lastname),
                                user.getVk_id());
                        cmc.addMessage("&cГруппа&6: %s",
                                user.getGroup() == null ? "нету" : user.getGroup());
                        cmc.send();
                        return true;
                    }
                } else {
                    // Shown when "user" is given with no second argument. It lists only the user
                    // sub-commands.
                    cmc.addMessage("&b/svkm user create {id vk} &3- Создание пользователя.");
                    cmc.addMessage("&b/svkm user {id vk} &e- Информация о пользователе.");
                    cmc.addMessage("&b/svkm user {id vk} remove &e- Удаление пользователя.");
                    cmc.addMessage("&b/svkm user {id vk} group &e- Информация о группе пользователя.");
                    cmc.addMessage("&b/svkm user {id vk} group set {группа} &e- Установка группы у пользователя.");
                    cmc.addMessage("&b/svkm user {id vk} group clear &e- Удаление группы у пользователя.");
                    cmc.send();
                    return true;
                }
            } else if (args[0].equalsIgnoreCase("group")) {
                if (args.length > 1) {
                    // As with users, "create" is matched before the name form, so a group
                    // literally called "create" cannot be opened with /svkm group create.
                    if (args[1].equalsIgnoreCase("create")) {
                        if (args.length > 2) {
                            // Colour codes are stripped from the new name. The group starts with a
                            // null command string, so the first add stores its command alone.
                            String name = ChatColor.stripColor(args[2]);
                            if (svkm.getDatabase().getTableGroups().getGroup(name) != null) {
                                cmc.addMessage("Группа &c%s &fсуществует.", name);
                                cmc.send();
                                return true;
                            }
                            svkm.getDatabase().getTableGroups().addGroup(name, null);
                            cmc.addMessage("Группа &6%s &fсоздана.", name);
                            cmc.send();
                            return true;
                        } else {
                            cmc.addMessage("&b/svkm group create {название}");
                            cmc.send();
                            return true;
                        }
                    } else {
                        // Any other second argument is taken as a group name, and the group must
                        // exist before any of the sub-commands below run.
                        String name = args[1];
                        Group group = svkm.getDatabase().getTableGroups().getGroup(name);
                        if (group == null) {
                            cmc.addMessage("Группа &c%s &fне существует.", name);
                            cmc.send();
                            return true;
                        }

                        if (args.length > 2) {
                            if (args[2].equalsIgnoreCase("remove")) {
                                // The users holding this group are counted before their groups are
                                // cleared. Reversing the order would always report zero.
                                if (svkm.getDatabase().getTableUsers().getUsers().stream().anyMatch(group_user ->
                                        group_user.getGroup() != null && group_user.getGroup().equalsIgnoreCase(group.getName())))
                                {
                                    cmc.addMessage("У пользователей &c(кол-во: %d) &fс этой группой были &cстёрты &fгруппы.",
                                            svkm.getDatabase().getTableUsers().getUsers().stream().filter(group_user ->
                                                    group_user.getGroup() != null && group_user.getGroup().equalsIgnoreCase(group.getName())
                                            ).count());
                                    // Each user whose group matches case-insensitively has the
                                    // group cleared one by one, and then the group row itself is
                                    // removed.
                                    svkm.getDatabase().getTableUsers().getUsers().forEach(user -> {
                                        if (user.getGroup() != null && user.getGroup().equalsIgnoreCase(group.getName())) {
                                            svkm.getDatabase().getTableUsers().clearGroup(user.getVk_id());
                                        }
                                    });
                                }
                                svkm.getDatabase().getTableGroups().removeGroup(group.getName());
                                cmc.addMessage("Группа &c%s &fудалена.", group.getName());
                                cmc.send();
                                return true;
                            } else if (args[2].equalsIgnoreCase("command")) {
                                if (args.length > 3) {
                                    if (args[3].equalsIgnoreCase("add")) {
                                        if (args.length > 4) {
                                            StringBuilder cmd = new StringBuilder();

                                            // Joins every argument from index 4 with single
                                            // spaces, so multi-word commands survive. "/svkm group
                                            // vip command add tp spawn" yields "tp spawn". The
                                            // guard above guarantees at least one word.
                                            for (int i = 4; i != args.length; i++) {
                                                String str = args[i];

                                                if (i + 1 == args.length) {
                                                    cmd.append(str);
                                                } else {
                                                    cmd.append(str).append(" ");
                                                }
                                            }

                                            // Commands are stored as one string joined with ", "
                                            // (see the append below), so a command that contains a
                                            // comma is refused.
                                            if (cmd.toString().contains(",")) {
                                                cmc.addMessage("В команде &cне должно &fбыть запятых.");
                                                cmc.send();
                                                return true;
                                            }

                                            // Commands that start with either of these two literal
                                            // prefixes are refused.
                                            if (cmd.toString().startsWith("все команды")
                                                    || cmd.toString().startsWith("нету, обратитесь"))
                                            {
                                                cmc.addMessage("Данная &cкоманда &fзапрещена к добавлению.");
                                                cmc.send();
                                                return true;
                                            }

                                            // The duplicate check ignores case, so "TP" is
                                            // rejected when "tp" is already in the group.
                                            if (group.getCommands().stream().anyMatch(group_command ->
                                                    group_command.equalsIgnoreCase(cmd.toString())))
                                            {
                                                cmc.addMessage("Команда &c%s &fсуществует внутри группы.", cmd.toString());
                                                cmc.send();
                                                return true;
                                            }

                                            // A null command string means the group has no
                                            // commands yet. The new command becomes the whole
                                            // string, and otherwise it is appended after ", ".
                                            if (group.getCommandsString() == null) {
                                                svkm.getDatabase().getTableGroups().setCommands(group.getName(), cmd.toString());
                                            } else {
                                                svkm.getDatabase().getTableGroups().setCommands(
                                                        group.getName(),
                                                        group.getCommandsString() + ", " + cmd
                                                );
                                            }

                                            cmc.addMessage("Вы добавили команду &b%s &fв группу &b%s&f.",
                                                    cmd.toString(), group.getName());
                                            cmc.send();
                                            return true;
                                        } else {
                                            // The usage text includes the group's actual name so
                                            // it can be copied and completed directly.
                                            cmc.addMessage("&b/svkm group %s command add {команда}", group.getName());
                                            cmc.send();
                                            return true;
                                        }
                                    } else if (args[3].equalsIgnoreCase("remove")) {
                                        if (args.length > 4) {
                                            StringBuilder cmd = new StringBuilder();

                                            // Builds the command to remove the same way as the add
                                            // branch, joining the arguments from index 4 with
                                            // single spaces.
                                            for (int i = 4; i != args.length; i++) {
                                                String str = args[i];

                                                if (i + 1 == args.length) {
                                                    cmd.append(str);
                                                } else {
                                                    cmd.append(str).append(" ");
                                                }
                                            }

                                            if (cmd.toString().contains(",")) {
                                                cmc.addMessage("В команде &cне должно &fбыть запятых.");
                                                cmc.send();
                                                return true;
                                            }

                                            // Removal needs a case-insensitive match. After this
                                            // check at least one stored command equals the target.
                                            if (group.getCommands().stream().noneMatch(group_command ->
                                                    group_command.equalsIgnoreCase(cmd.toString()))) {
                                                cmc.addMessage("Команда &c%s &fне найдена в группе!", cmd.toString());
                                                cmc.send();
                                                return true;
                                            }

                                            List<String> commands = new ArrayList<>();
                                            // With a single stored command, the check above proves
                                            // it is the target, so the command string is reset to
                                            // null instead of being rebuilt.
                                            if (group.getCommands().size() == 1) {
                                                svkm.getDatabase().getTableGroups().setCommands(group.getName(), null);
                                            } else {
                                                // Keeps every command that does not match ignoring
                                                // case. This drops all case variants of the target
                                                // at once.
                                                for (String groupCommand : group.getCommands()) {
                                                    if (!groupCommand.equalsIgnoreCase(cmd.toString())) {
                                                        commands.add(groupCommand);
                                                    }
                                                }

                                                commands.removeAll(List.of(cmd.toString()));

                                                // Rejoins the remaining commands with ", ". For
                                                // example, [spawn, home, tp] minus "HOME" is stored
                                                // as "spawn, tp".
                                                StringBuilder sb = new StringBuilder();
                                                for (int i = 0; i < commands.size(); i++) {
                                                    String group_command = commands.get(i);
                                                    if (i + 1 == commands.size()) {
                                                        sb.append(group_command);
                                                    } else {
                                                        sb.append(group_command).append(", ");
                                                    }
                                                }

                                                svkm.getDatabase().getTableGroups().setCommands(group.getName(), sb.toString());
                                            }
                                            cmc.addMessage("Вы удалили команду &c%s &fс группы &c%s&f.",
                                                    cmd.toString(), group.getName());
                                            cmc.send();
                                            return true;
                                        } else {
                                            cmc.addMessage("&b/svkm group %s command remove {команда}", group.getName());
                                            cmc.send();
                                            return true;
                                        }
                                    }
                                }

                                // Reached for "command" with no fourth argument or with one other
                                // than add or remove. It lists the group's commands, or a notice
                                // when there are none.
                                if (group.getCommands() == null || group.getCommands().size() == 0) {
                                    cmc.addMessage("&bКоманды группы &e%s&b: &cнету.", group.getName());
                                    cmc.send();
                                    return true;
                                }

                                // Same comma-and-period formatting as the group info view, but
                                // under a heading that names the group.
                                StringBuilder sb = new StringBuilder("&bКоманды группы ")
                                        .append("&e").append(group.getName()).append("&b:").append("\n").append(" ");
                                for (int i = 0; i < group.getCommands().size(); i++) {
                                    String cmd = group.getCommands().get(i);
                                    if (i+1 == group.getCommands().size()) {
                                        sb.append("&6").append(cmd).append("&f.");
                                    } else {
                                        sb.append("&6").append(cmd).append("&f, ");
                                    }
                                }
                                cmc.addMessage(sb.toString());
                                cmc.send();
                                return true;
                            }
                        }

                        // Default reply for /svkm group {name} with no further argument or an
                        // unrecognised third one. It shows the member count and the command list.
                        cmc.addMessage("&6Информация о группе &e%s&6:", name);
                        cmc.addMessage(" &bЛюдей с этой группой&e: %d", svkm.getDatabase().getTableUsers().getUsers().stream().filter(user ->
                                user.getGroup() != null && user.getGroup().equalsIgnoreCase(group.getName())
                        ).count());
                        if (group.getCommands() == null || group.getCommands().size() == 0) {
                            cmc.addMessage(" &bКоманды&e: нету.");
                        } else {
                            StringBuilder sb = new StringBuilder(" &bКоманды&e:").append("\n").append("  ");
                            for (int i = 0; i < group.getCommands().size(); i++) {
                                String cmd = group.getCommands().get(i);

                                if (i+1 == group.getCommands().size()) {
                                    sb.append("&6").append(cmd).append("&f.");
                                } else {
                                    sb.append("&6").append(cmd).append("&f, ");
                                }
                            }
                            cmc.addMessage(sb.toString());
                        }
                        cmc.send();
                        return true;
                    }
                } else {
                    // Shown when "group" is given with no second argument. It lists only the group
                    // sub-commands.
                    cmc.addMessage("&b/svkm group create {название} &3- Создание группы.");
                    cmc.addMessage("&b/svkm group {название} &e- Информация о группе.");
                    cmc.addMessage("&b/svkm group {название} remove &3- Удаление группы.");
                    cmc.addMessage("&b/svkm group {название} command &e- Информация о командах группы.");
                    cmc.addMessage("&b/svkm group {название} command add {команда} &e- Добавление команды в группу.");
                    cmc.addMessage("&b/svkm group {название} command remove {команда} &e- Удаление команды из группы.");
                    cmc.send();
                    return true;
                }
            } else if (args[0].equalsIgnoreCase("groups")) {
                // With no groups stored, a short notice is sent instead of an empty list.
                if (svkm.getDatabase().getTableGroups().getGroups().size() == 0) {
                    cmc.addMessage("Группы &cне &fнайдены.");
                    cmc.send();
                    return true;
                }
                StringBuilder sb = new StringBuilder("&bСписок групп:");
                // One block per group. Star entries replace the per-command listing with a level
                // label, and "**" takes priority over "*" when both are present.
                svkm.getDatabase().getTableGroups().getGroups().forEach(group -> {
                    StringBuilder cmds = new StringBuilder("\n&b").append(group.getName()).append("&e:");
                    cmds.append("\n  &6Команды: ").append("&b");
                    // A group whose star-prefixed entries are neither "*" nor "**" gets no label,
                    // and the later check also suppresses its list. Its "Команды:" line then stays
                    // empty.
                    if (group.getCommands().stream().anyMatch(cmd -> cmd.startsWith("*"))) {
                        if (group.getCommands().stream().anyMatch(cmd -> cmd.equals("**"))) {
                            cmds.append("&bВсе команды без ограничений (уровень Full **)");
                        } else if (group.getCommands().stream().anyMatch(cmd -> cmd.equals("*"))) {
                            cmds.append("&bВсе команды с ограничениями (уровень Limited *)");
                        }
                    }
                    if (group.getCommands().size() == 0 || group.getCommands() == null) {
                        cmds.append("&cНету.");
                    }
                    // Individual commands are listed one per line only when no entry starts with
                    // "*". The first entry gets a leading newline, and the last gets no trailing
                    // one.
                    if (group.getCommandsString() != null && group.getCommands().size() > 0) {
                        if (group.getCommands().stream().noneMatch(cmd -> cmd.startsWith("*"))) {
                            for (int i = 0; i < group.getCommands().size(); i++) {
                                String cmd = group.getCommands().get(i);

                                if (i == 0) {
                                    cmds.append("\n")
                                            .append("  - &b")
                                            .append(cmd)
                                            .append("\n");
                                } else {
                                    if (i+1 == group.getCommands().size()) cmds
                                            .append("  - &b")
                                            .append(cmd);
                                    else cmds
                                            .append("  - &b")
                                            .append(cmd)
                                            .append("\n");
                                }
                            }
                        }
                    }
                    sb.append(cmds);
                });
                // The total is the number of stored groups, read again from the table after the
                // listing is built.
                sb.append("\n&eВсего: &b").append(svkm.getDatabase().getTableGroups().getGroups().size());
                cmc.addMessage(sb.toString());
                cmc.send();
                return true;
            } else if (args[0].equalsIgnoreCase("users")) {
                if (svkm.getDatabase().getTableUsers().getUsers().size() == 0) {
                    cmc.addMessage("Пользователи &cне &fнайдены.");
                    cmc.send();
                    return true;
                }
                StringBuilder sb = new StringBuilder("&bСписок пользователей:");
                // Each stored user triggers its own VK lookup. Users whose lookup returns null are
                // silently left out of the list, yet they are still counted in the total below.
                svkm.getDatabase().getTableUsers().getUsers().forEach(user -> {
                    VKUser vkUser = SearchVKUserRequest.find(user.getVk_id(), svkm.getVkGroup());
                    if (vkUser == null) return;
                    StringBuilder user_info = new StringBuilder("\n&b").append(
                            String.format("&6%s(@id%d)", vkUser.getNames(NameType.firstname, NameType.lastname), vkUser.getId())
                    ).append("&e:");

                    // A null group is shown as "нету" in red. Otherwise the stored name is printed
                    // followed by a period.
                    user_info.append(String.format("&b\nГруппа&6: %s", user.getGroup() == null ? "&cнету&6." : user.getGroup() + "&6.")).append("\n");

                    sb.append(user_info);
                });
                sb.append("\n&eВсего: &b").append(svkm.getDatabase().getTableUsers().getUsers().size());
                cmc.addMessage(sb.toString());
                cmc.send();
                return true;
            } else if (args[0].equalsIgnoreCase("tutorial")) {
                cmc.addMessage("Мини-туториал:");
                cmc.addMessage(" &bАргументы:");
                cmc.addMessage("   &3{arg} &e- Обязательный аргумент.");
                cmc.addMessage("   &3(arg) &e- Необязательный аргумент.");
                cmc.addMessage("   &3{id vk} &e- Может быть и @someuser, и someuser и просто id вк из цифр.");
                BInfo bInfo = svkm.getBApi().getInfo();
                if (bInfo != null && bInfo.getVideo_url() != null) {
                    cmc.addMessage("&3Ссылка на обзор и туториал плагина: %s", bInfo.getVideo_url());
                }
                cmc.send();
                return true;
            } else if (args[0].equalsIgnoreCase("blacklist")) {
                if (args.length > 1) {
                    // Blacklist entries are matched by the exact argument passed in, and an
                    // existing entry blocks a duplicate add.
                    if (args[1].equalsIgnoreCase("add")) {
                        if (args.length > 2) {
                            String word = args[2];

                            BlockedName blockedName = svkm.getDatabase().getTableBlacklist().getBlockedName(word);
                            if (blockedName != null) {
                                cmc.addMessage("Слово &c%s &fуже существует в чёрном списке.", word);
                                cmc.send();
                                return true;
                            }

                            svkm.getDatabase().getTableBlacklist().addBlacklist(word);

                            cmc.addMessage("Слово &b%s &fдобавлено в чёрный список.", word);
                            cmc.send();
                            return true;
                        } else {
                            cmc.addMessage("&b/svkm blacklist add {слово}");
                            cmc.send();
                            return true;
                        }
                    } else if (args[1].equalsIgnoreCase("remove")) {
                        // Removal first confirms that the word is present, so a missing word
                        // produces a notice instead of a silent no-op.
                        if (args.length > 2) {
                            String word = args[2];

                            BlockedName blockedName = svkm.getDatabase().getTableBlacklist().getBlockedName(word);
                            if (blockedName == null) {
                                cmc.addMessage("Слово &c%s &fне существует в чёрном списке.", word);
                                cmc.send();
                                return true;
                            }

                            svkm.getDatabase().getTableBlacklist().removeBlacklist(word);

                            cmc.addMessage("Слово &c%s &fудалено из чёрного списка.", word);
                            cmc.send();
                            return true;
                        } else {
                            cmc.addMessage("&b/svkm blacklist remove {слово}");
                            cmc.send();
                            return true;
                        }
                    }
                }

                // A null list and an empty list are both reported as having no words. Any second
                // argument other than add or remove also ends up at this listing.
                if (svkm.getDatabase().getTableBlacklist().getBlacklist() == null ||
                    (svkm.getDatabase().getTableBlacklist() != null && svkm.getDatabase().getTableBlacklist().getBlacklist().size() == 0)) {
                    cmc.addMessage("В чёрном списке &cнету &fслов.");
                    cmc.send();
                    return true;
                }

                List<BlockedName> blacklist = svkm.getDatabase().getTableBlacklist().getBlacklist();
                StringBuilder sb = new StringBuilder("Заблокированные слова: ");
                // Joins the blocked names with ", " and ends with a period, then sends the count
                // on a separate line. Two words a and b give "&ca&f, &cb&f.".
                for (int i = 0; i < blacklist.size(); i++) {
                    BlockedName blockedName = blacklist.get(i);

                    if (i+1 == blacklist.size()) {
                        sb.append("&c").append(blockedName.getName()).append("&f.");
                    } else {
                        sb.append("&c").append(blockedName.getName()).append("&f, ");
                    }
                }
                cmc.addMessage(sb.toString());
                cmc.addMessage("Всего: &c%d", blacklist.size());
                cmc.send();
                return true;
            }
        }

        // Full help, reached when there are no arguments or the first one is unknown. The empty
        // line separates the tutorial hint from the command list.
        cmc.addMessage("Мои команды:");
        cmc.addMessage("&b/svkm users &3- Список пользователей.");
        cmc.addMessage("&b/svkm user create {id vk} &3- Создание пользователя.");
        cmc.addMessage("&b/svkm user {id vk} &e- Информация о пользователе.");
        cmc.addMessage("&b/svkm user {id vk} remove &3- Удаление пользователя.");
        cmc.addMessage("&b/svkm user {id vk} group &e- Информация о группе пользователя.");
        cmc.addMessage("&b/svkm user {id vk} group set {группа} &e- Установка группы у пользователя.");
        cmc.addMessage("&b/svkm user {id vk} group clear &e- Удаление группы у пользователя.");
        cmc.addMessage("&b/svkm groups &3- Список групп.");
        cmc.addMessage("&b/svkm group create {название} &3- Создание группы.");
        cmc.addMessage("&b/svkm group {название} &e- Информация о группе.");
        cmc.addMessage("&b/svkm group {название} remove &3- Удаление группы.");
        cmc.addMessage("&b/svkm group {название} command &e- Информация о командах группы.");
        cmc.addMessage("&b/svkm group {название} command add {команда} &e- Добавление команды в группу.");
        cmc.addMessage("&b/svkm group {название} command remove {команда} &e- Удаление команды из группы.");
        cmc.addMessage("&b/svkm blacklist &e- Список слов в черном списке.");
        cmc.addMessage("&b/svkm blacklist add {слово} &e- Добавление слова в черный список.");
        cmc.addMessage("&b/svkm blacklist remove {слово} &e- Удаление слова из черного списка.");
        cmc.addMessage("");
        cmc.addMessage("&b/svkm tutorial &e- Мини-туториал по использованию команд.");
        cmc.send();

        return true;
    }

}
