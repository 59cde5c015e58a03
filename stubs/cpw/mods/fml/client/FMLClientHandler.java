// Stand-in for the game's cpw.mods.fml.client.FMLClientHandler, written for B3M's build and tests; not the game's code.
package cpw.mods.fml.client;

import net.minecraft.client.Minecraft;

public class FMLClientHandler {
	private static final FMLClientHandler INSTANCE = new FMLClientHandler();

	private FMLClientHandler() {}

	public static FMLClientHandler instance() {
		return INSTANCE;
	}

	public Minecraft getClient() {
		return Minecraft.func_71410_x();
	}
}
