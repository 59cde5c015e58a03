// Stand-in for the game's net.minecraft.world.WorldServer, written for B3M's build and tests; not the game's code.
package net.minecraft.world;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.storage.WorldInfo;

public class WorldServer extends World {
	public WorldServer(MinecraftServer server, WorldInfo info, WorldProvider provider) {
		super(info, provider, false);
	}
}
