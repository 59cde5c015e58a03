// Stand-in for the game's net.minecraft.command.NumberInvalidException, written for B3M's build and tests; not the game's code.
package net.minecraft.command;

public class NumberInvalidException extends CommandException {
	public NumberInvalidException(String message, Object... args) {
		super(message, args);
	}
}
