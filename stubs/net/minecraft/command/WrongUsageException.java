// Stand-in for the game's net.minecraft.command.WrongUsageException, written for B3M's build and tests; not the game's code.
package net.minecraft.command;

public class WrongUsageException extends SyntaxErrorException {
	public WrongUsageException(String message, Object... args) {
		super(message, args);
	}
}
