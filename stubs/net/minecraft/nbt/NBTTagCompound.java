// Stand-in for the game's net.minecraft.nbt.NBTTagCompound, written for B3M's build and tests; not the game's code.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

/**
 * Values by key; a missing key, or one holding another kind of value, reads as 0 or "".
 */
public class NBTTagCompound {
	private final Map<String, Object> values = new HashMap<String, Object>();

	public boolean func_74764_b(String key) {
		return values.containsKey(key);
	}

	public int func_74762_e(String key) {
		Object value = values.get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public void func_74768_a(String key, int value) {
		values.put(key, value);
	}

	public float func_74760_g(String key) {
		Object value = values.get(key);
		return value instanceof Number ? ((Number) value).floatValue() : 0F;
	}

	public void func_74776_a(String key, float value) {
		values.put(key, value);
	}

	public long func_74763_f(String key) {
		Object value = values.get(key);
		return value instanceof Number ? ((Number) value).longValue() : 0L;
	}

	public void func_74772_a(String key, long value) {
		values.put(key, value);
	}

	public String func_74779_i(String key) {
		Object value = values.get(key);
		return value instanceof String ? (String) value : "";
	}

	public void func_74778_a(String key, String value) {
		// A null value is kept here; the game's string tag rejects null.
		values.put(key, value);
	}
}
