// Stand-in for the game's net.minecraft.client.multiplayer.WorldClient, written for B3M's build and tests; not the game's code.
package net.minecraft.client.multiplayer;

import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.storage.WorldInfo;

public class WorldClient extends World {
	public WorldClient(WorldInfo info, WorldProvider provider) {
		super(info, provider, true);
	}
}
