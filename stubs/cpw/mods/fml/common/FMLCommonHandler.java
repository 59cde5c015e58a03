// Stand-in for the game's cpw.mods.fml.common.FMLCommonHandler, written for B3M's build and tests; not the game's code.
package cpw.mods.fml.common;

import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.server.MinecraftServer;

public class FMLCommonHandler {
	private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();
	private final EventBus bus = new EventBus();

	private FMLCommonHandler() {}

	public static FMLCommonHandler instance() {
		return INSTANCE;
	}

	/**
	 * The physical side: the client, unless the system property fml.side is "SERVER".
	 */
	public Side getSide() {
		// From fml.side here; FML takes it from how the game launched.
		return "SERVER".equals(System.getProperty("fml.side")) ? Side.SERVER : Side.CLIENT;
	}

	/**
	 * The server thread and the server's network threads are the server side; every other thread is the client side.
	 */
	public Side getEffectiveSide() {
		String name = Thread.currentThread().getName();
		return name.equals("Server thread") || name.startsWith("Netty Server IO") ? Side.SERVER : Side.CLIENT;
	}

	public MinecraftServer getMinecraftServerInstance() {
		return MinecraftServer.func_71276_C();
	}

	public EventBus bus() {
		return bus;
	}
}
