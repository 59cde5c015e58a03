// Stand-in for the game's net.minecraft.util.IChatComponent, written for B3M's build and tests; not the game's code.
package net.minecraft.util;

public interface IChatComponent {
	String func_150260_c();
}
