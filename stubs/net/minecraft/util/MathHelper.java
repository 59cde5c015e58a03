// Stand-in for the game's net.minecraft.util.MathHelper, written for B3M's build and tests; not the game's code.
package net.minecraft.util;

public class MathHelper {
	public static int func_76128_c(double value) {
		int i = (int) value;
		return value < i ? i - 1 : i;
	}
}
