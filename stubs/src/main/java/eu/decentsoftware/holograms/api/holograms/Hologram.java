// Stand-in for the DecentHolograms API's Hologram: its settings and pages, kept in a registry by name.
package eu.decentsoftware.holograms.api.holograms;

import eu.decentsoftware.holograms.api.holograms.enums.EnumFlag;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;

import org.bukkit.Location;

public class Hologram{
    
    public static final Map<String, Hologram> REGISTERED = new ConcurrentSkipListMap<>();
    
    private final String name;
    private Location location;
    private boolean downOrigin;
    private String permission;
    private float facing;
    private int displayRange = 48;
    private int updateRange = 48;
    private int updateInterval = 20;
    private boolean defaultVisibleState = true;
    private final Set<EnumFlag> flags = EnumSet.noneOf(EnumFlag.class);
    private final Set<UUID> showPlayers = new HashSet<>();
    private final Set<UUID> hidePlayers = new HashSet<>();
    private final List<HologramPage> pages = new ArrayList<>();
    
    public Hologram(String name, Location location){
        this.name = name;
        this.location = location;
        REGISTERED.put(name, this);
    }
    
    public void delete(){
        REGISTERED.remove(name, this);
    }
    
    /**
     * temp is ignored and only the pages are copied. DecentHolograms' clone also copies down
     * origin, permission, facing, ranges, update interval, flags, visibility and the shown and
     * hidden players.
     */
    public Hologram clone(String name, Location location, boolean temp){
        Hologram clone = new Hologram(name, location);
        for(int i = 0; i < pages.size(); i++)
            clone.pages.add(pages.get(i).clone(clone, i));
        
        return clone;
    }
    
    public Location getLocation(){
        return location;
    }
    
    public void setLocation(Location location){
        this.location = location;
    }
    
    public boolean isDownOrigin(){
        return downOrigin;
    }
    
    public void setDownOrigin(boolean downOrigin){
        this.downOrigin = downOrigin;
    }
    
    public String getPermission(){
        return permission;
    }
    
    public void setPermission(String permission){
        this.permission = permission;
    }
    
    public float getFacing(){
        return facing;
    }
    
    public void setFacing(float facing){
        this.facing = facing;
    }
    
    public int getDisplayRange(){
        return displayRange;
    }
    
    public void setDisplayRange(int displayRange){
        this.displayRange = displayRange;
    }
    
    public int getUpdateRange(){
        return updateRange;
    }
    
    public void setUpdateRange(int updateRange){
        this.updateRange = updateRange;
    }
    
    public int getUpdateInterval(){
        return updateInterval;
    }
    
    public void setUpdateInterval(int updateInterval){
        this.updateInterval = updateInterval;
    }
    
    public boolean isDefaultVisibleState(){
        return defaultVisibleState;
    }
    
    public void setDefaultVisibleState(boolean defaultVisibleState){
        this.defaultVisibleState = defaultVisibleState;
    }
    
    public void addFlags(EnumFlag... flags){
        this.flags.addAll(List.of(flags));
    }
    
    public Set<EnumFlag> getFlags(){
        return flags;
    }
    
    public Set<UUID> getShowPlayers(){
        return showPlayers;
    }
    
    public Set<UUID> getHidePlayers(){
        return hidePlayers;
    }
    
    public int size(){
        return pages.size();
    }
    
    public HologramPage getPage(int index){
        return pages.get(index);
    }
    
    public List<HologramPage> getPages(){
        return pages;
    }
    
    @Override
    public String toString(){
        return name+" at "+location+" "+pages;
    }
}
