// Stand-in for the DecentHolograms API: looks up and creates registered holograms.
package eu.decentsoftware.holograms.api;

import eu.decentsoftware.holograms.api.holograms.Hologram;
import eu.decentsoftware.holograms.api.holograms.HologramPage;

import java.util.List;

import org.bukkit.Location;

public final class DHAPI{
    
    public static Hologram getHologram(String name){
        return Hologram.REGISTERED.get(name);
    }
    
    /**
     * A name already in use replaces the old hologram here, where DecentHolograms throws instead.
     */
    public static Hologram createHologram(String name, Location location, List<String> lines){
        Hologram hologram = new Hologram(name, location);
        hologram.getPages().add(new HologramPage(List.copyOf(lines)));
        return hologram;
    }
}
