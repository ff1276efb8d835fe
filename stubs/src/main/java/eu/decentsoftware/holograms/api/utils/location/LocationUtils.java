// Stand-in for the DecentHolograms API's LocationUtils.
package eu.decentsoftware.holograms.api.utils.location;

import org.bukkit.Location;

public final class LocationUtils{
    
    /**
     * Parses "world:x:y:z", or returns null when a part is missing or a coordinate is not a number.
     */
    public static Location asLocation(String loc){
        String[] parts = loc.split(":");
        if(parts.length < 4)
            return null;
        
        try{
            // The world part stays a name here, where DecentHolograms resolves it to a World
            // object.
            return new Location(parts[0], Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3]));
        }catch(NumberFormatException ex){
            return null;
        }
    }
}
