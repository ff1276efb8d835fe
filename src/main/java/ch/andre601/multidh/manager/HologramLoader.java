/*
 * Creates copies of existing holograms at the locations listed in the config and keeps them in
 * sync, tracking them in knownHolograms by entry name. loadHolograms first deletes the copies of
 * entries no longer configured. It then finds each entry's source hologram and calls loadHologram,
 * which deletes the old copies, clones the source to every valid location and copies its settings
 * and pages onto the clones. Each count returned or reported is of copies synchronized, not of
 * entries.
 */
package ch.andre601.multidh.manager;

import ch.andre601.multidh.MultiDH;

import eu.decentsoftware.holograms.api.DHAPI;
import eu.decentsoftware.holograms.api.holograms.Hologram;
import eu.decentsoftware.holograms.api.holograms.HologramPage;
import eu.decentsoftware.holograms.api.holograms.enums.EnumFlag;
import eu.decentsoftware.holograms.api.utils.location.LocationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class HologramLoader{
    
    /**
     * Maps an entry name to the copies made for it; each loadHologram call replaces its list, and
     * unloadHologram removes it.
     */
    private final Map<String, List<KnownHologram>> knownHolograms = new HashMap<>();
    private final MultiDH plugin;
    
    public HologramLoader(MultiDH plugin){
        this.plugin = plugin;
    }
    
    public void loadHolograms(CommandSender sender){
        // Copies of entries that were removed from the config are deleted.
        knownHolograms.entrySet().removeIf(known -> {
            // The entry is kept when the config still has one with this name, because its copies
            // are rebuilt further down.
            if(plugin.getConfigManager().getHologram(known.getKey()) != null)
                return false;
            
            known.getValue().forEach(copy -> copy.hologram().delete());
            return true;
        });
        
        int synced = 0;
        for(HologramEntry entry : plugin.getConfigManager().getHolograms()){
            Hologram source = DHAPI.getHologram(entry.name());
            // A missing source hologram skips the entry and leaves any earlier copies for it in
            // place.
            if(source == null){
                sender.sendMessage(MultiDH.MM.deserialize(
                        "<red>Cannot load copies for "+entry.name()+". No Hologram with that name exists."
                ));
                continue;
            }
            
            synced += loadHologram(entry, source);
        }
        
        // synced sums copies over all entries, so two entries with three valid locations each
        // report 6.
        if(synced == 0)
            sender.sendMessage(MultiDH.MM.deserialize("<red>Couldn't synchronize any Hologram Copies."));
        else if(synced == 1)
            sender.sendMessage(MultiDH.MM.deserialize("<green>Synchronized <white>1</white> Hologram Copy."));
        else sender.sendMessage(MultiDH.MM.deserialize("<green>Synchronized <white>"+synced+"</white> Hologram Copies."));
    }
    
    public int loadHologram(HologramEntry entry, Hologram hologram){
        List<KnownHologram> oldHolograms = knownHolograms.get(entry.name());
        List<KnownHologram> newHolograms = new ArrayList<>();
        
        // Unloading old holograms and removing them from the knownHolograms map.
        if(oldHolograms == null)
            oldHolograms = new ArrayList<>();
        
        // Old copies are deleted first, so each load starts with no copies for this entry.
        oldHolograms.forEach(oldHologram -> oldHologram.hologram().delete());
        
        // Now reloading the holograms.
        for(int i = 0; i < entry.locations().size(); i++){
            String name = getHologramName(entry, i);
            String loc = entry.locations().get(i);
            Location location = LocationUtils.asLocation(loc);
            
            if(location == null){
                plugin.getSLF4JLogger().warn("Cannot create Hologram Copy '{}'. Location '{}' was invalid.", name, loc);
                continue;
            }
            
            newHolograms.add(new KnownHologram(
                    loc,
                    hologram.clone(name, location, true)
            ));
        }
        
        knownHolograms.remove(entry.name());
        // The new list replaces the old one even when it is empty; a later sync then finds no
        // copies and returns 0.
        knownHolograms.put(entry.name(), newHolograms);
        
        return synchronizeHologram(hologram, entry);
    }
    
    public int unloadHologram(HologramEntry entry){
        // The entry is removed from the map before deleting, so a second call for the same entry
        // finds nothing and returns 0.
        List<KnownHologram> holograms = knownHolograms.remove(entry.name());
        if(holograms == null || holograms.isEmpty())
            return 0;
        
        int removed = 0;
        for(KnownHologram holo : holograms){
            holo.hologram().delete();
            removed++;
        }
        
        return removed;
    }
    
    /**
     * Counts only copies that have a hologram and whose stored location string still parses; the
     * others are logged and skipped.
     */
    private int synchronizeHologram(Hologram source, HologramEntry entry){
        List<KnownHologram> holograms = knownHolograms.get(entry.name());
        if(holograms == null || holograms.isEmpty()){
            plugin.getSLF4JLogger().warn("Cannot sync Holograms for '{}'. No such Hologram found.", entry.name());
            return 0;
        }
        
        int synced = 0;
        for(int i = 0; i < holograms.size(); i++){
            KnownHologram knownHologram = holograms.get(i);
            String name = getHologramName(entry, i);
            
            if(knownHologram.hologram() == null){
                plugin.getSLF4JLogger().warn("Cannot sync Hologram copy '{}'. Hologram was null.", name);
                continue;
            }
            
            String loc = knownHologram.loc();
            Location location = LocationUtils.asLocation(loc);
            if(location == null){
                plugin.getSLF4JLogger().warn("Cannot sync Hologram copy '{}'. Location '{}' was invalid.", name, loc);
                continue;
            }
            
            // Reparses the stored location string, so syncCopy moves the copy back to its
            // configured place.
            syncCopy(source, knownHologram.hologram(), location);
            synced++;
        }
        
        return synced;
    }
    
    private void syncCopy(Hologram source, Hologram target, Location location){
        target.setLocation(location);
        target.setDownOrigin(source.isDownOrigin());
        target.setPermission(source.getPermission());
        target.setFacing(source.getFacing());
        target.setDisplayRange(source.getDisplayRange());
        target.setUpdateRange(source.getUpdateRange());
        target.setUpdateInterval(source.getUpdateInterval());
        target.addFlags(source.getFlags().toArray(new EnumFlag[0]));
        target.setDefaultVisibleState(source.isDefaultVisibleState());
        // The show and hide sets are cleared before copying, so the copy ends with exactly the
        // source's players.
        target.getShowPlayers().clear();
        target.getHidePlayers().clear();
        target.getShowPlayers().addAll(source.getShowPlayers());
        target.getHidePlayers().addAll(source.getHidePlayers());
        
        // Page i of the source overwrites page i of the copy or is appended to it; copy pages past
        // the source's count stay untouched.
        for(int i = 0; i < source.size(); i++){
            HologramPage page = source.getPage(i);
            HologramPage clone = page.clone(target, i);
            
            if(target.getPages().size() > i)
                target.getPages().set(i, clone);
            else target.getPages().add(clone);
        }
    }
    
    /**
     * Entry spawn with index 2 gives multidh_spawn_2.
     */
    private String getHologramName(HologramEntry entry, int i){
        // multidh_copyName_0
        return String.format("multidh_%s_%d", entry.name(), i);
    }
    
    /**
     * Keeps the location string so synchronizeHologram can parse it again on each sync.
     */
    private record KnownHologram(String loc, Hologram hologram){}
}
