// Stand-in for the game's net.minecraft.server.integrated.IntegratedServer, written for B3M's build and tests; not the game's code.
package net.minecraft.server.integrated;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
	public IntegratedServer() {
		super();
	}
}
