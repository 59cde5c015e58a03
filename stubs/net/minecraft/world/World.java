// Stand-in for the game's net.minecraft.world.World, written for B3M's build and tests; not the game's code.
package net.minecraft.world;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.world.storage.WorldInfo;

public abstract class World {
	public WorldProvider field_73011_w;
	public WorldInfo field_72986_A;
	public Random field_73012_v;
	public boolean field_72995_K;
	public float field_73003_n;
	public float field_73004_o;
	public float field_73018_p;
	public float field_73017_q;
	private final Map<String, WorldSavedData> savedData = new HashMap<String, WorldSavedData>();

	public World(WorldInfo info, WorldProvider provider, boolean isRemote) {
		this.field_72986_A = info;
		this.field_73011_w = provider;
		this.field_72995_K = isRemote;
		this.field_73012_v = new Random(info.func_76063_b());
	}

	public WorldInfo func_72912_H() {
		return field_72986_A;
	}

	public long func_72820_D() {
		return field_72986_A.func_76073_f();
	}

	public long func_82737_E() {
		return field_72986_A.func_82573_f();
	}

	public long func_72905_C() {
		return field_72986_A.func_76063_b();
	}

	/**
	 * Saved data is kept by name in memory only; nothing is read from or written to disk.
	 */
	public WorldSavedData func_72943_a(Class<?> type, String name) {
		// The type is ignored; the game uses it to build data loaded from disk.
		return savedData.get(name);
	}

	public void func_72823_a(String name, WorldSavedData data) {
		savedData.put(name, data);
	}

	public float func_72826_c(float partialTicks) {
		return field_73011_w.func_76563_a(field_72986_A.func_76073_f(), partialTicks);
	}
}
