/*
 * Collects reply lines for one command sender and sends them as a single chat message. The lines
 * are joined by newlines, the prefix and a space go in front, and the whole text passes through
 * Log.parse.
 */
package ru.melvilin.svkm.entity;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

import org.bukkit.command.CommandSender;

import ru.melvilin.svkm.utils.Log;

public class CommandMessageConstructor {
    private final CommandSender commandSender;
    private final StringBuilder stringBuilder;
    private final List<String> messages;
    private final String prefix;

    public CommandMessageConstructor(CommandSender commandSender, String prefix) {
        this.commandSender = commandSender;
        this.stringBuilder = new StringBuilder();
        this.messages = new ArrayList<>();
        this.prefix = prefix;
    }
    public void addMessage(String message){
        messages.add(message);
    }
    /**
     * Uses java.util.Formatter rules, the same as String.format.
     */
    public void addMessage(String fmt, Object... args){
        messages.add(new Formatter().format(fmt, args).toString());
    }
    public void send(){
        for(int i = 0; i < messages.size(); i++){
            String msg = messages.get(i);
            // A newline goes only between messages, so "a" and "b" give "a\nb" with no trailing
            // newline.
            if(i+1 != messages.size()){
                stringBuilder.append(msg).append("\n");
            } else {
                stringBuilder.append(msg);
            }
        }
        // The builder is a field, so a second call to send appends every message again after the
        // text already sent.
        commandSender.sendMessage(Log.parse(String.format("%s %s", prefix, stringBuilder)));
    }
}
