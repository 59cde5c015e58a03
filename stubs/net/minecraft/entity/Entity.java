// Stand-in for the game's net.minecraft.entity.Entity, written for B3M's build and tests; not the game's code.
package net.minecraft.entity;

import net.minecraft.world.World;

public abstract class Entity {
	public float field_70177_z;
	public float field_70125_A;
	public World field_70170_p;
	private final int entityId;

	public Entity(World world, int entityId) {
		this.field_70170_p = world;
		this.entityId = entityId;
	}

	public int func_145782_y() {
		return entityId;
	}
}
