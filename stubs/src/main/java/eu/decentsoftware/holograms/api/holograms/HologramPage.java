// Stand-in for the DecentHolograms API's HologramPage: the lines of one page.
package eu.decentsoftware.holograms.api.holograms;

import java.util.List;

public record HologramPage(List<String> lines){
    
    /**
     * Reuses this page's line list and ignores parent and index, where DecentHolograms builds a
     * new page for the parent.
     */
    public HologramPage clone(Hologram parent, int index){
        return new HologramPage(lines);
    }
}
