// Stand-in for the Paper server: loads the plug-in that plugin.yml names and runs console lines on the server thread.
package org.bukkit.craftbukkit;

import eu.decentsoftware.holograms.api.DHAPI;
import eu.decentsoftware.holograms.api.holograms.Hologram;
import eu.decentsoftware.holograms.api.utils.location.LocationUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.plugin.java.JavaPlugin;
import org.spongepowered.configurate.ConfigurationNode;
import org.spongepowered.configurate.yaml.YamlConfigurationLoader;

public final class Main{
    
    private static Set<Object> commands;
    
    public static JavaPlugin load(File pluginsFolder) throws Exception{
        ConfigurationNode yml = pluginYml();
        JavaPlugin plugin = (JavaPlugin)Class.forName(yml.node("main").getString()).getDeclaredConstructor().newInstance();
        plugin.init(yml.node("name").getString(), pluginsFolder);
        // Only command names are kept. Aliases and other plugin.yml command settings are ignored,
        // where Paper registers them.
        commands = yml.node("commands").childrenMap().keySet();
        return plugin;
    }
    
    public static void main(String[] args) throws Exception{
        JavaPlugin plugin = load(new File("plugins"));
        Bukkit.getScheduler().runTaskLater(plugin, plugin::onEnable, 0).get();
        
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while((line = console.readLine()) != null && !line.trim().equals("stop")){
            String[] words = line.trim().split("\\s+");
            Bukkit.getScheduler().runTaskLater(plugin, () -> run(plugin, words), 0).get();
        }
        
        Bukkit.getScheduler().runTaskLater(plugin, plugin::onDisable, 0).get();
        System.out.println("Holograms left: "+Hologram.REGISTERED.keySet());
        System.exit(0);
    }
    
    private static ConfigurationNode pluginYml() throws IOException{
        return YamlConfigurationLoader.builder().url(Main.class.getResource("/plugin.yml")).build().load();
    }
    
    private static void run(JavaPlugin plugin, String[] words){
        Location location;
        if(words[0].equals("dh") && words.length > 4 && words[1].equals("create")
            && (location = LocationUtils.asLocation(words[3])) != null){
            String text = String.join(" ", Arrays.copyOfRange(words, 4, words.length));
            System.out.println("Created "+DHAPI.createHologram(words[2], location, List.of(text)));
        }else if(words[0].equals("dh") && words.length == 2 && words[1].equals("list")){
            Hologram.REGISTERED.values().forEach(System.out::println);
        }else if(commands.contains(words[0])){
            plugin.onCommand(Bukkit.getConsoleSender(), new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
        }else System.out.println("Unknown command");
    }
}
