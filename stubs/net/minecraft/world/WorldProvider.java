// Stand-in for the game's net.minecraft.world.WorldProvider, written for B3M's build and tests; not the game's code.
package net.minecraft.world;

public class WorldProvider {
	public int field_76574_g;
	public boolean field_76576_e;

	/**
	 * The sun's angle for the time of day, 0 at noon, with the game's easing toward sunrise and sunset.
	 */
	public float func_76563_a(long time, float partialTicks) {
		int j = (int) (time % 24000L);
		float f1 = ((float) j + partialTicks) / 24000.0F - 0.25F;
		if (f1 < 0.0F) {
			f1 += 1.0F;
		}
		if (f1 > 1.0F) {
			f1 -= 1.0F;
		}
		float f2 = f1;
		f1 = 1.0F - (float) ((Math.cos((double) f1 * Math.PI) + 1.0D) / 2.0D);
		f1 = f2 + (f1 - f2) / 3.0F;
		return f1;
	}
}
