// Stand-in for the game's net.minecraft.world.storage.WorldInfo, written for B3M's build and tests; not the game's code.
package net.minecraft.world.storage;

public class WorldInfo {
	private final long seed;
	private long worldTime;
	private long totalTime;
	private boolean thundering;
	private int thunderTime;
	private boolean raining;
	private int rainTime;

	/**
	 * Takes only a seed, unlike the game's WorldInfo, whose constructors take world settings or
	 * saved NBT.
	 */
	public WorldInfo(long seed) {
		this.seed = seed;
	}

	public long func_76073_f() {
		return worldTime;
	}

	public void func_76068_b(long time) {
		worldTime = time;
	}

	public long func_82573_f() {
		return totalTime;
	}

	public void func_82572_b(long time) {
		totalTime = time;
	}

	public long func_76063_b() {
		return seed;
	}

	public boolean func_76061_m() {
		return thundering;
	}

	public void func_76069_a(boolean value) {
		thundering = value;
	}

	public int func_76071_n() {
		return thunderTime;
	}

	public void func_76090_f(int time) {
		thunderTime = time;
	}

	public boolean func_76059_o() {
		return raining;
	}

	public void func_76084_b(boolean value) {
		raining = value;
	}

	public int func_76083_p() {
		return rainTime;
	}

	public void func_76080_g(int time) {
		rainTime = time;
	}
}
