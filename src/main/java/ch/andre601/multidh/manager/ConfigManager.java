/*
 * Loads the plugin's config.yml from its data folder, copying the bundled default when the file is
 * absent. It parses the file's holograms list into HologramEntry records through a YAML loader
 * that has HologramEntrySerializer registered. loadHologramsFiles prepares the folder and file,
 * then calls reloadHologramsFile, which rebuilds the node and replaces the cached list only on
 * success. The loaded node is kept for getInitDelay, so one load must succeed before that getter
 * is used.
 */
package ch.andre601.multidh.manager;

import ch.andre601.multidh.MultiDH;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.spongepowered.configurate.ConfigurationNode;
import org.spongepowered.configurate.serialize.SerializationException;
import org.spongepowered.configurate.yaml.YamlConfigurationLoader;

public class ConfigManager{
    
    private final MultiDH plugin;
    private final Path hologramsFile;
    
    private ConfigurationNode node;
    /**
     * Starts empty so getHolograms and getHologram work before any load; a failed reload keeps the
     * previous list.
     */
    private List<HologramEntry> holograms = new ArrayList<>();
    
    public ConfigManager(MultiDH plugin){
        this.plugin = plugin;
        
        hologramsFile = plugin.getDataPath().resolve("config.yml");
    }
    
    public boolean loadHologramsFiles(){
        File pluginFolder = plugin.getDataFolder();
        
        if(!pluginFolder.exists() && !pluginFolder.mkdirs()){
            plugin.getLogger().warning("Cannot create folder for plugin. Does it lack Write permissions?");
            return false;
        }
        
        if(!Files.exists(hologramsFile)){
            try(InputStream stream = plugin.getClass().getResourceAsStream("/config.yml")){
                if(stream == null){
                    plugin.getLogger().warning("Cannot create holograms.yml! InputStream was null.");
                    return false;
                }
                
                // Only reached when the target file is absent, so the replace option never
                // overwrites an edited file here.
                Files.copy(stream, hologramsFile, StandardCopyOption.REPLACE_EXISTING);
                plugin.getLogger().info("Created holograms.yml!");
            }catch(IOException ex){
                plugin.getLogger()
                    .log(Level.WARNING, "Encountered IOException while trying to create holograms.yml.", ex);
                return false;
            }
        }
        
        return reloadHologramsFile();
    }
    
    public boolean reloadHologramsFile(){
        if(!createNode())
            return false;
        
        try{
            // Each list element is built by HologramEntrySerializer, which createNode registers on
            // the loader.
            List<HologramEntry> entries = node.node("holograms").getList(HologramEntry.class);
            if(entries == null){
                plugin.getLogger().warning("Cannot load entries. Holograms option returned null!");
                return false;
            }
            
            holograms = entries;
        }catch(SerializationException ex){
            plugin.getLogger().log(Level.WARNING, "Encountered IOException while trying to load entries.", ex);
            return false;
        }
        
        return true;
    }
    
    public List<HologramEntry> getHolograms(){
        return holograms;
    }
    
    /**
     * Linear search that returns the first entry with an equal name, or null when none matches.
     */
    public HologramEntry getHologram(String name){
        for(HologramEntry entry : holograms){
            if(entry.name().equals(name))
                return entry;
        }
        
        return null;
    }
    
    public long getInitDelay(){
        // A missing key falls back to 3, and smaller values are raised to 3, so 1 gives 3 while 10
        // stays 10.
        long delay = node.node("initDelay").getLong(3);
        return delay < 3 ? 3 : delay;
    }
    
    private boolean createNode(){
        YamlConfigurationLoader loader = YamlConfigurationLoader.builder()
            .path(hologramsFile)
            .defaultOptions(options -> options.serializers(builder -> builder
                .register(HologramEntry.class, HologramEntrySerializer.INSTANCE)
            )).build();
        
        try{
            // A fresh loader is built on each call, and node is reassigned only when load returns
            // without throwing.
            return (node = loader.load()) != null;
        }catch(IOException ex){
            plugin.getLogger()
                .log(Level.WARNING, "Encountered IOException while trying to load holograms.yml!", ex);
        }
        
        return false;
    }
}
