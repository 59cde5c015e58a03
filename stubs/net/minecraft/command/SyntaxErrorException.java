// Stand-in for the game's net.minecraft.command.SyntaxErrorException, written for B3M's build and tests; not the game's code.
package net.minecraft.command;

public class SyntaxErrorException extends CommandException {
	public SyntaxErrorException(String message, Object... args) {
		super(message, args);
	}
}
