// Stand-in for the game's net.minecraft.command.CommandException, written for B3M's build and tests; not the game's code.
package net.minecraft.command;

public class CommandException extends RuntimeException {
	public CommandException(String message, Object... args) {
		// Formatted here; the game keeps key and arguments apart.
		super(String.format(message, args));
	}
}
