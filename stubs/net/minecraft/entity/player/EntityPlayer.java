// Stand-in for the game's net.minecraft.entity.player.EntityPlayer, written for B3M's build and tests; not the game's code.
package net.minecraft.entity.player;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

/**
 * Chat sent to the player is printed.
 */
public abstract class EntityPlayer extends Entity implements ICommandSender {
	private final String name;

	public EntityPlayer(World world, int entityId, String name) {
		super(world, entityId);
		this.name = name;
	}

	public String getDisplayName() {
		return name;
	}

	@Override
	public String func_70005_c_() {
		return name;
	}

	@Override
	public void func_145747_a(IChatComponent message) {
		System.out.println("[chat] " + message.func_150260_c());
	}
}
