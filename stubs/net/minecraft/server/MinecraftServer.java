// Stand-in for the game's net.minecraft.server.MinecraftServer, written for B3M's build and tests; not the game's code.
package net.minecraft.server;

import net.minecraft.command.ICommandManager;
import net.minecraft.command.ServerCommandManager;
import net.minecraft.server.management.ServerConfigurationManager;
import net.minecraft.world.WorldServer;

public abstract class MinecraftServer {
	private static MinecraftServer mcServer;

	public WorldServer[] field_71305_c;
	private final ServerCommandManager commandManager = new ServerCommandManager();
	private final ServerConfigurationManager configManager = new ServerConfigurationManager();

	/**
	 * The new server becomes the running one.
	 */
	public MinecraftServer() {
		mcServer = this;
	}

	public static MinecraftServer func_71276_C() {
		return mcServer;
	}

	public ICommandManager func_71187_D() {
		return commandManager;
	}

	public ServerConfigurationManager func_71203_ab() {
		return configManager;
	}
}
