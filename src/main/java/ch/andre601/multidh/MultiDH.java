/*
 * Loads config.yml through ConfigManager on enable and, after the configured delay, has
 * HologramLoader make the hologram copies, reporting to the console. The reload subcommand repeats
 * the load and reports to the sender, and disable hands every configured entry to unloadHologram.
 */
package ch.andre601.multidh;

import ch.andre601.multidh.manager.ConfigManager;
import ch.andre601.multidh.manager.HologramLoader;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class MultiDH extends JavaPlugin{
    
    /**
     * One shared MiniMessage parser for every reply the plug-in sends.
     */
    public static final MiniMessage MM = MiniMessage.miniMessage();
    
    private ConfigManager configManager;
    private HologramLoader hologramLoader;
    
    @Override
    public void onEnable(){
        configManager = new ConfigManager(this);
        hologramLoader = new HologramLoader(this);
        
        // ConfigManager already logged why the file couldn't be loaded.
        if(!configManager.loadHologramsFiles())
            return;
        
        // The delay is multiplied by 20 ticks per second, so an initDelay of 3 waits 60 ticks.
        Bukkit.getScheduler().runTaskLater(
                this,
                () -> hologramLoader.loadHolograms(Bukkit.getConsoleSender()),
                configManager.getInitDelay() * 20
        );
    }
    
    @Override
    public void onDisable(){
        configManager.getHolograms().forEach(hologramLoader::unloadHologram);
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
        // Returning true, even on wrong input, keeps the server from adding its own usage message.
        if(args.length != 1 || !args[0].equalsIgnoreCase("reload")){
            sender.sendMessage(MM.deserialize("<red>Usage: /multidh reload"));
            return true;
        }
        
        // On failure the held entries and existing copies stay as they were.
        if(!getConfigManager().reloadHologramsFile()){
            sender.sendMessage(MM.deserialize("<red>Couldn't reload config.yml. Check the console for details."));
            return true;
        }
        
        hologramLoader.loadHolograms(sender);
        return true;
    }
    
    public ConfigManager getConfigManager(){
        return configManager;
    }
}
