// Stand-in for the game's net.minecraft.command.ICommandManager, written for B3M's build and tests; not the game's code.
package net.minecraft.command;

public interface ICommandManager {
	int func_71556_a(ICommandSender sender, String line);
}
