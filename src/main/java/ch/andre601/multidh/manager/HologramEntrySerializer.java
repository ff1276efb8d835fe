/*
 * Converts between a YAML node with name and locations keys and a HologramEntry, so the config
 * loader can read the holograms list as records.
 */
package ch.andre601.multidh.manager;

import java.lang.reflect.Type;
import java.util.List;

import org.checkerframework.checker.nullness.qual.Nullable;
import org.spongepowered.configurate.ConfigurationNode;
import org.spongepowered.configurate.serialize.SerializationException;
import org.spongepowered.configurate.serialize.TypeSerializer;

public class HologramEntrySerializer implements TypeSerializer<HologramEntry>{
    
    /**
     * Shared instance registered with the loader in ConfigManager.
     */
    public static final HologramEntrySerializer INSTANCE = new HologramEntrySerializer();
    
    @Override
    public HologramEntry deserialize(Type type, ConfigurationNode node) throws SerializationException{
        List<String> locations = node.node("locations").getList(String.class);
        return new HologramEntry(node.node("name").getString(), locations);
    }
    
    @Override
    public void serialize(Type type, @Nullable HologramEntry obj, ConfigurationNode node) throws SerializationException{
        // A null entry clears the node instead of writing empty keys.
        if(obj == null){
            node.set(null);
            return;
        }
        
        node.node("name").set(obj.name());
        node.node("locations").setList(String.class, obj.locations());
    }
}
