// Stand-in for the Paper server API's Command, only the type of onCommand's parameter.
package org.bukkit.command;

public class Command{}
