/*
 * One configured source hologram name with its copies' location strings.
 */
package ch.andre601.multidh.manager;

import java.util.List;

public record HologramEntry(String name, List<String> locations){}
