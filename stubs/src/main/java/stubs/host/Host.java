// Stand-in for the Minecraft server that loads a Bukkit plugin: it reads the plugin's plugin.yml, enables it with
// the data folder plugins/<name>, runs console lines from stdin as the console sender and scheduled tasks on its main
// thread, and disables the plugin on "stop". Usage: java -cp <stubs and libraries> stubs.host.Host <plugin jar>
package stubs.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.conversations.Conversation;
import org.bukkit.conversations.ConversationAbandonedEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class Host implements Server, PluginManager, BukkitScheduler {
    private static final Runnable STOP = () -> { };

    private final File base;
    private final Console console;
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private JavaPlugin plugin;
    private boolean enabled;

    /**
     * base is the server's folder; console output goes to out, colour codes stripped.
     */
    public Host(File base, PrintStream out) {
        this.base = base;
        this.console = new Console(out);
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host(new File("."), System.out);
        host.load(new File(args[0]));
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
                    String command = line.trim();
                    if (!command.isEmpty()) host.tasks.add(() -> host.dispatchCommand(host.console, command));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            host.tasks.add(STOP);
        });
        reader.setDaemon(true);
        reader.start();
        host.loop();
        host.stop();
        System.exit(0);
    }

    /**
     * Loads the plugin (a jar or a classes folder) and enables it.
     */
    public JavaPlugin load(File pluginFile) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[]{pluginFile.toURI().toURL()}, Host.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        Object declared = description.get("commands");
        if (declared instanceof Map<?, ?> map) map.keySet().forEach(key -> commands.put(key.toString().toLowerCase(), new PluginCommand(key.toString())));
        plugin = (JavaPlugin) loader.loadClass(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(base, "plugins/" + name), commands);
        console.sendMessage("Enabling " + name);
        enabled = true;
        try {
            plugin.onEnable();
        } catch (Throwable e) {
            console.sendMessage("Error occurred while enabling " + name);
            e.printStackTrace();
            disablePlugin(plugin);
        }
        return plugin;
    }

    /**
     * Runs scheduled tasks on the calling thread, which becomes the main thread, until stop.
     */
    public void loop() throws InterruptedException {
        for (Runnable task = tasks.take(); task != STOP; task = tasks.take()) {
            try {
                task.run();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Disables the plugin and ends the loop.
     */
    public void stop() {
        disablePlugin(plugin);
        tasks.add(STOP);
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        // Only commands that plugin.yml declares are found here; there are no built-in server
        // commands as on a Bukkit server.
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command != null && enabled && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length))) return true;
        sender.sendMessage("Unknown command. Type \"help\" for help.");
        return false;
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        // Only the loaded plugin can be disabled, and only once. Its queued tasks are not
        // cancelled as Bukkit cancels them, so tasks already queued, including those ahead of the
        // STOP that stop() adds, still run after onDisable.
        if (!enabled || plugin != this.plugin) return;
        enabled = false;
        try {
            plugin.onDisable();
        } catch (Throwable e) {
            console.sendMessage("Error occurred while disabling the plugin");
            e.printStackTrace();
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        // The plugin argument is ignored, so a task is queued even for a disabled plugin, where
        // Bukkit's scheduler throws IllegalPluginAccessException. The task runs when the loop next
        // takes it, not on a later server tick.
        tasks.add(task);
        return new BukkitTask() { };
    }

    private class Console implements ConsoleCommandSender {
        private final PrintStream out;

        Console(PrintStream out) {
            this.out = out;
        }

        @Override
        public void sendMessage(String message) {
            out.println(ChatColor.stripColor(message));
        }

        @Override
        public Server getServer() {
            return Host.this;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public Spigot spigot() {
            return new Spigot();
        }

        @Override
        public boolean isConversing() {
            // Conversations are not supported, unlike Bukkit's console: it never converses, and
            // beginConversation starts nothing and returns false.
            return false;
        }

        @Override
        public void acceptConversationInput(String input) {
        }

        @Override
        public boolean beginConversation(Conversation conversation) {
            return false;
        }

        @Override
        public void abandonConversation(Conversation conversation) {
        }

        @Override
        public void abandonConversation(Conversation conversation, ConversationAbandonedEvent details) {
        }

        @Override
        public void sendRawMessage(String message) {
            sendMessage(message);
        }

        @Override
        public boolean isPermissionSet(String name) {
            return true;
        }

        @Override
        public boolean isPermissionSet(Permission perm) {
            return true;
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public boolean hasPermission(Permission perm) {
            return true;
        }

        @Override
        public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value) {
            // Each addAttachment ignores its arguments and returns a new attachment that is tied
            // to no plugin or sender and grants nothing; the checks above answer true for any
            // permission, set or not.
            return new PermissionAttachment();
        }

        @Override
        public PermissionAttachment addAttachment(Plugin plugin) {
            return new PermissionAttachment();
        }

        @Override
        public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value, int ticks) {
            return new PermissionAttachment();
        }

        @Override
        public PermissionAttachment addAttachment(Plugin plugin, int ticks) {
            return new PermissionAttachment();
        }

        @Override
        public void removeAttachment(PermissionAttachment attachment) {
        }

        @Override
        public void recalculatePermissions() {
        }

        @Override
        public Set<PermissionAttachmentInfo> getEffectivePermissions() {
            return Set.of();
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public void setOp(boolean value) {
        }
    }
}
