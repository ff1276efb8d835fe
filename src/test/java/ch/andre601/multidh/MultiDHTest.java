package ch.andre601.multidh;

import ch.andre601.multidh.manager.ConfigManager;
import ch.andre601.multidh.manager.HologramEntry;
import ch.andre601.multidh.manager.HologramEntrySerializer;

import eu.decentsoftware.holograms.api.DHAPI;
import eu.decentsoftware.holograms.api.holograms.Hologram;
import eu.decentsoftware.holograms.api.holograms.enums.EnumFlag;
import eu.decentsoftware.holograms.api.utils.location.LocationUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.Main;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.configurate.BasicConfigurationNode;

import static org.junit.jupiter.api.Assertions.*;

class MultiDHTest{
    
    @TempDir
    Path dir;
    
    private final List<String> messages = new ArrayList<>();
    /**
     * The only method records each message, serialized back to MiniMessage text, so expected
     * strings keep tags such as <red>.
     */
    private final CommandSender sender = message -> messages.add(MultiDH.MM.serialize(message));
    
    @BeforeEach
    void clearHolograms(){
        // REGISTERED is static and shared by every test, so without this the holograms from one
        // test would leak into the next.
        Hologram.REGISTERED.clear();
    }
    
    private void write(String config) throws IOException{
        // Main.load names the data folder after plugin.yml's name, which these paths expect to be
        // MultiDH.
        Files.createDirectories(dir.resolve("MultiDH"));
        Files.writeString(dir.resolve("MultiDH/config.yml"), config);
    }
    
    private Hologram source(String name, String... lines){
        return DHAPI.createHologram(name, LocationUtils.asLocation("world:0:64:0"), List.of(lines));
    }
    
    // A long initDelay keeps the delayed load from running beside the test.
    private MultiDH enable(String holograms) throws Exception{
        write("initDelay: 1000\nholograms:\n"+holograms);
        MultiDH plugin = (MultiDH)Main.load(dir.toFile());
        plugin.onEnable();
        return plugin;
    }
    
    private void reload(MultiDH plugin){
        plugin.onCommand(sender, new Command(), "multidh", new String[]{"reload"});
    }
    
    private void assertCopy(Hologram source, String name, String location){
        Hologram copy = DHAPI.getHologram(name);
        assertEquals(LocationUtils.asLocation(location), copy.getLocation());
        // Pages compare by their lines, because HologramPage is a record.
        assertEquals(source.getPages(), copy.getPages());
    }
    
    @Test
    void copiesAreMadeAfterTheDelayAndDeletedOnDisable() throws Exception{
        write("holograms:\n- {name: a, locations: ['w:1:2:3', 'w:4:5:6']}\n- {name: b, locations: ['w:7:8:9']}\n");
        Hologram a = source("a", "A");
        Hologram b = source("b", "B1", "B2");
        MultiDH plugin = (MultiDH)Main.load(dir.toFile());
        plugin.onEnable();
        // The scheduler has one thread, so this empty task at 61 ticks runs after a load scheduled
        // at up to 60 ticks, and get() returns once the copies exist. This config has no
        // initDelay, so this relies on the default delay being at most three seconds.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {}, 61).get();
        
        assertCopy(a, "multidh_a_0", "w:1:2:3");
        assertCopy(a, "multidh_a_1", "w:4:5:6");
        assertCopy(b, "multidh_b_0", "w:7:8:9");
        plugin.onDisable();
        // onDisable removed every copy, so only the two sources remain.
        assertEquals(Set.of("a", "b"), Hologram.REGISTERED.keySet());
    }
    
    @Test
    void bundledConfigIsCopiedOnlyWhenMissingAndDelayIsAtLeastThree() throws Exception{
        // config.yml does not exist yet in the temporary folder, so the first load copies the
        // bundled resource byte for byte.
        ConfigManager config = new ConfigManager((MultiDH)Main.load(dir.toFile()));
        Path file = dir.resolve("MultiDH/config.yml");
        assertTrue(config.loadHologramsFiles());
        assertArrayEquals(getClass().getResourceAsStream("/config.yml").readAllBytes(), Files.readAllBytes(file));
        
        // An initDelay of 1 comes back as 3, the lower bound.
        Files.writeString(file, "initDelay: 1\n");
        assertTrue(config.reloadHologramsFile());
        assertEquals(3, config.getInitDelay());
        
        // The file now exists, so loading leaves it as written instead of overwriting it with the
        // bundled one.
        Files.writeString(file, "initDelay: 10\n");
        assertTrue(config.loadHologramsFiles());
        assertEquals("initDelay: 10\n", Files.readString(file));
        assertEquals(10, config.getInitDelay());
    }
    
    @Test
    void entriesAreFoundByExactNameAndKeptOnBrokenReload() throws Exception{
        // Both entries are named a, and getHologram returns the first one, with its empty location
        // list. The lookup is case-sensitive, since A gives null.
        ConfigManager config = enable("- {name: a, locations: []}\n- {name: a, locations: ['w:1:1:1']}\n").getConfigManager();
        assertEquals(List.of(), config.getHologram("a").locations());
        assertNull(config.getHologram("A"));
        
        // Unparsable YAML and a map where a list of locations belongs both make reload fail, and
        // the two earlier entries are kept.
        write("holograms: [broken");
        assertFalse(config.reloadHologramsFile());
        write("holograms:\n- {name: b, locations: {x: 1}}\n");
        assertFalse(config.reloadHologramsFile());
        assertEquals(2, config.getHolograms().size());
    }
    
    @Test
    void serializerRoundTripsAndNullClearsTheNode() throws Exception{
        HologramEntry entry = new HologramEntry("a", List.of("w:1:2:3"));
        BasicConfigurationNode node = BasicConfigurationNode.root();
        HologramEntrySerializer.INSTANCE.serialize(HologramEntry.class, entry, node);
        assertEquals(entry, HologramEntrySerializer.INSTANCE.deserialize(HologramEntry.class, node));
        
        // Serializing null empties the node instead of throwing.
        HologramEntrySerializer.INSTANCE.serialize(HologramEntry.class, null, node);
        assertNull(node.raw());
    }
    
    @Test
    void reloadCommandMakesCopiesAndNamesMissingSources() throws Exception{
        Hologram a = source("a", "A");
        // ghost has no source hologram, so it is reported in red, and the count of 2 covers only
        // a's copies.
        reload(enable("- {name: a, locations: ['w:1:2:3', 'w:4:5:6']}\n- {name: ghost, locations: ['w:1:1:1']}\n"));
        
        assertEquals(List.of(
                "<red>Cannot load copies for ghost. No Hologram with that name exists.",
                "<green>Synchronized <white>2</white> Hologram Copies."
        ), messages);
        assertCopy(a, "multidh_a_0", "w:1:2:3");
        assertCopy(a, "multidh_a_1", "w:4:5:6");
    }
    
    @Test
    void badLocationsLeaveGapsAndReloadDeletesOldCopies() throws Exception{
        source("a", "A");
        MultiDH plugin = enable("- {name: a, locations: ['w:1:2:3', 'bad', 'w:4:5:6']}\n");
        reload(plugin);
        // The bad location makes no copy but keeps its index, so the copies are numbered 0 and 2,
        // not 0 and 1.
        assertEquals(Set.of("a", "multidh_a_0", "multidh_a_2"), Hologram.REGISTERED.keySet());
        
        write("holograms:\n- {name: a, locations: ['w:7:8:9']}\n");
        // Copies no longer listed are removed: multidh_a_2 goes, and multidh_a_0 now stands at
        // w:7:8:9.
        reload(plugin);
        assertEquals(Set.of("a", "multidh_a_0"), Hologram.REGISTERED.keySet());
        assertEquals(LocationUtils.asLocation("w:7:8:9"), DHAPI.getHologram("multidh_a_0").getLocation());
        
        write("holograms: []\n");
        // An empty list removes every copy, and the source stays.
        reload(plugin);
        assertEquals(Set.of("a"), Hologram.REGISTERED.keySet());
    }
    
    private List<Object> settings(Hologram hologram){
        return List.of(hologram.isDownOrigin(), hologram.getPermission(), hologram.getFacing(),
                hologram.getDisplayRange(), hologram.getUpdateRange(), hologram.getUpdateInterval(),
                hologram.isDefaultVisibleState(), hologram.getFlags(), hologram.getShowPlayers(),
                hologram.getHidePlayers(), hologram.getPages());
    }
    
    @Test
    void copiesTakeTheSourceSettings() throws Exception{
        Hologram a = source("a", "A", "B");
        a.setDownOrigin(true);
        a.setPermission("multidh.see");
        a.setFacing(90);
        a.setDisplayRange(5);
        a.setUpdateRange(6);
        a.setUpdateInterval(7);
        a.setDefaultVisibleState(false);
        a.addFlags(EnumFlag.DISABLE_UPDATING);
        a.getShowPlayers().add(UUID.randomUUID());
        a.getHidePlayers().add(UUID.randomUUID());
        // The stub's clone copies only pages, so whatever makes the copy must set each of these
        // settings itself for them to match.
        reload(enable("- {name: a, locations: ['w:1:2:3']}\n"));
        
        assertEquals(settings(a), settings(DHAPI.getHologram("multidh_a_0")));
    }
    
    @Test
    void brokenConfigKeepsCopiesAndNoArgumentGivesUsage() throws Exception{
        source("a", "A");
        MultiDH plugin = enable("- {name: a, locations: ['w:1:2:3']}\n");
        reload(plugin);
        // Drops the success report from the first reload, so that only the next two replies are
        // compared.
        messages.clear();
        
        write("holograms: [broken");
        reload(plugin);
        // An empty argument array gets the usage line.
        plugin.onCommand(sender, new Command(), "multidh", new String[0]);
        assertEquals(List.of(
                "<red>Couldn't reload config.yml. Check the console for details.",
                "<red>Usage: /multidh reload"
        ), messages);
        // The copy made by the first reload survives the failed one.
        assertNotNull(DHAPI.getHologram("multidh_a_0"));
    }
}
