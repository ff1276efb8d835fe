// Stand-in for the Paper server API's Location: a world name and a position.
package org.bukkit;

public record Location(String world, double x, double y, double z){}
