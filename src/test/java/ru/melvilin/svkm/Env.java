package ru.melvilin.svkm;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import stubs.host.Host;
import stubs.vk.VKStandIn;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * The program as it is joined: the VK stand-in on a free port, a server folder whose config.yml
 * (stubs/config.yml) points at it, and the host loading the plugin from target/classes, with its
 * main thread running.
 */
class Env implements AutoCloseable {
    final VKStandIn vk;
    final Host host;
    final SVKM svkm;
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();

    /**
     * vkSetup changes the stand-in's data before the start; replacements are pairs of config
     * texts and what replaces them.
     */
    Env(Consumer<JsonObject> vkSetup, String... replacements) throws Exception {
        vk = new VKStandIn(0);
        vkSetup.accept(vk.data);
        File folder = Files.createTempDirectory("svkm").toFile();
        String config = Files.readString(Path.of("stubs/config.yml")).replace(":8765/", ":" + vk.port() + "/");
        for (int i = 0; i < replacements.length; i += 2) config = config.replace(replacements[i], replacements[i + 1]);
        Path data = Files.createDirectories(folder.toPath().resolve("plugins/SVKM"));
        Files.writeString(data.resolve("config.yml"), config);
        host = new Host(folder, new PrintStream(console, true, StandardCharsets.UTF_8));
        svkm = (SVKM) host.load(new File("target/classes"));
        Thread main = new Thread(() -> {
            try {
                host.loop();
            } catch (InterruptedException ignored) {
            }
        });
        main.setDaemon(true);
        main.start();
    }

    Env() throws Exception {
        this(data -> { });
    }

    String console() {
        return console.toString(StandardCharsets.UTF_8);
    }

    /**
     * What the console shows for a command typed at it.
     */
    String run(String command) {
        console.reset();
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
        return console();
    }

    /**
     * VK user from writes text; returns the texts of the next replies the community sends.
     */
    List<String> say(long from, String text, int replies) throws InterruptedException {
        int before = vk.sent.size();
        vk.write(from, text);
        for (long end = System.currentTimeMillis() + 10000; vk.sent.size() < before + replies; Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) fail("no reply to " + text + " from " + from);
        }
        return vk.sent.subList(before, before + replies).stream().map(VKStandIn.Sent::text).toList();
    }

    String say(long from, String text) throws InterruptedException {
        return say(from, text, 1).get(0);
    }

    @Override
    public void close() {
        host.stop();
        vk.stop();
    }
}
