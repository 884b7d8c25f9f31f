/*
 * Base for bot commands: each has an optional name, payload and alias list, and subclasses handle
 * a message, its sender and its words in onCommand. Equality and hashCode use only the name, so
 * commands with the same name are equal and all nameless commands equal one another.
 */
package ru.melvilin.svkm.libs.vk.entity.command;

import java.util.List;
import java.util.Objects;

import lombok.Getter;
import ru.melvilin.svkm.libs.vk.entity.message.VKMessage;
import ru.melvilin.svkm.libs.vk.entity.user.VKUser;

@Getter
public abstract class VKCommand {
    private final String name;
    private final String payload;
    private final List<String> aliases;

    public VKCommand(String name, String payload, List<String> aliases){
        this.name = name;
        this.payload  = payload;
        this.aliases = aliases;
    }

    public abstract void onCommand(VKMessage message, VKUser user, String[] args, String[] options);

    @Override
    public String toString() {
        return String.format("name: %s", name);
    }

    @Override
    public int hashCode() {
        if(name == null) return 0;
        return this.name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof VKCommand) return Objects.equals(this.name, ((VKCommand) obj).name);
        return false;
    }
}
