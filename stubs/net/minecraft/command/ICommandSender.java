// Stand-in for the game's net.minecraft.command.ICommandSender, written for B3M's build and tests; not the game's code.
package net.minecraft.command;

import net.minecraft.util.IChatComponent;

public interface ICommandSender {
	String func_70005_c_();

	void func_145747_a(IChatComponent message);
}
