// Stand-in for the Paper server API's Bukkit; the console prints the plain text of each message.
package org.bukkit;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit{
    
    private static final BukkitScheduler SCHEDULER = new BukkitScheduler();
    private static final CommandSender CONSOLE =
        message -> System.out.println(PlainTextComponentSerializer.plainText().serialize(message));
    
    public static BukkitScheduler getScheduler(){
        return SCHEDULER;
    }
    
    public static CommandSender getConsoleSender(){
        return CONSOLE;
    }
}
