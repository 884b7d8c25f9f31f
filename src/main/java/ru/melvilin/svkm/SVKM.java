/*
 * Starts the plugin in order: it saves the default config, builds the settings reader, database,
 * VK group client and broadcast client, connects the database and checks the VK group. Only if
 * that check passes does it register the VK chat commands, start the group, bind the svkm server
 * command and print the broadcast. Each of the four components built here receives the plugin and
 * reads shared state back through the getters below, so a new component must be built after the
 * ones it reads from.
 */
package ru.melvilin.svkm;

import java.util.Arrays;

import org.bukkit.plugin.java.JavaPlugin;

import ru.melvilin.svkm.commands.SVKMCommand;
import ru.melvilin.svkm.configurations.Configurations;
import ru.melvilin.svkm.configurations.VKSettingType;
import ru.melvilin.svkm.libs.broadcast.BApi;
import ru.melvilin.svkm.libs.sql.Database;
import ru.melvilin.svkm.libs.vk.VKGroup;
import ru.melvilin.svkm.utils.Log;
import ru.melvilin.svkm.vkcommands.ConsoleCommand;
import ru.melvilin.svkm.vkcommands.MyCommands;
import ru.melvilin.svkm.vkcommands.ProfileCommand;

public final class SVKM extends JavaPlugin {

    private Configurations configurations;
    private Database database;
    private VKGroup vkGroup;
    private BApi bApi;

    @Override
    public void onEnable() {
        // Plugin startup logic
        saveDefaultConfig();
        // Configurations must exist before VKGroup and BApi, since both read their settings
        // through it as they are constructed.
        configurations = new Configurations(this);
        database = new Database(this);
        // Group id, token and API version come from the config paths vk.group_id, vk.access_token
        // and vk.api_version.
        vkGroup = new VKGroup(configurations.getVKSettingLong(VKSettingType.GROUP_ID), configurations.getVKSettingString(VKSettingType.ACCESS_TOKEN), configurations.getVKSettingString(VKSettingType.API_VERSION), this);
        bApi = new BApi(this);
        database.connection();
        // On a failed check enabling stops here, but vkGroup is already assigned, so onDisable can
        // still call stop on it.
        if(!vkGroup.check()){
            vkGroup.out();
            return;
        }
        vkGroup.getVkCommands().addCommand(new ConsoleCommand("cmd", null, Arrays.asList("кмд", "консоль", "console")));
        vkGroup.getVkCommands().addCommand(new ProfileCommand("профиль", null, Arrays.asList("profile", "myprofile")));
        vkGroup.getVkCommands().addCommand(new MyCommands("команды", null, Arrays.asList("commands", "mycommands")));
        vkGroup.start();
        // getCommand finds svkm only if plugin.yml declares that command.
        getCommand("svkm").setExecutor(new SVKMCommand(this));
        bApi.print();
        Log.log("&eПлагин включён!");
    }

    @Override
    public void onDisable() {
        // Plugin shutdown logic
        vkGroup.stop();
        Log.log("Плагин выключается.");
    }

    public Configurations getConfigurations() {
        return configurations;
    }

    public Database getDatabase() {
        return database;
    }

    public VKGroup getVkGroup() {
        return vkGroup;
    }

    public BApi getBApi() {
        return bApi;
    }
}
