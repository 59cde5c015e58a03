// Stand-in for the game's net.minecraftforge.common.MinecraftForge, written for B3M's build and tests; not the game's code.
package net.minecraftforge.common;

import cpw.mods.fml.common.eventhandler.EventBus;

public class MinecraftForge {
	public static final EventBus EVENT_BUS = new EventBus();
}
