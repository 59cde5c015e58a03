// Stand-in for the game's net.minecraft.client.entity.EntityClientPlayerMP, written for B3M's build and tests; not the game's code.
package net.minecraft.client.entity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class EntityClientPlayerMP extends EntityPlayer {
	public EntityClientPlayerMP(World world, int entityId) {
		super(world, entityId, "Player");
	}
}
