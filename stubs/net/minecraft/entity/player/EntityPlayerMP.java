// Stand-in for the game's net.minecraft.entity.player.EntityPlayerMP, written for B3M's build and tests; not the game's code.
package net.minecraft.entity.player;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.world.World;

public class EntityPlayerMP extends EntityPlayer {
	public NetHandlerPlayServer field_71135_a;

	public EntityPlayerMP(World world, int entityId, String name) {
		super(world, entityId, name);
	}
}
