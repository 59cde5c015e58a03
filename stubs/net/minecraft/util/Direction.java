// Stand-in for the game's net.minecraft.util.Direction, written for B3M's build and tests; not the game's code.
package net.minecraft.util;

public class Direction {
	public static final String[] field_82373_c = new String[] {"SOUTH", "WEST", "NORTH", "EAST"};
}
