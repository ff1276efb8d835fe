// Stand-in for the Paper server API's JavaPlugin; the stand-in server calls init before onEnable.
package org.bukkit.plugin.java;

import java.io.File;
import java.nio.file.Path;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.slf4j.LoggerFactory;

public abstract class JavaPlugin{
    
    private String name;
    private File dataFolder;
    
    public final void init(String name, File pluginsFolder){
        this.name = name;
        this.dataFolder = new File(pluginsFolder, name);
    }
    
    public Path getDataPath(){
        return dataFolder.toPath();
    }
    
    public File getDataFolder(){
        return dataFolder;
    }
    
    /**
     * A plain named logger here; Paper's plugin logger also prefixes each message with the plugin
     * name.
     */
    public Logger getLogger(){
        return Logger.getLogger(name);
    }
    
    public org.slf4j.Logger getSLF4JLogger(){
        return LoggerFactory.getLogger(name);
    }
    
    public void onEnable(){}
    
    public void onDisable(){}
    
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
        return false;
    }
}
