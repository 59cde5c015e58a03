// Stand-in for the game's net.minecraft.command.ServerCommandManager, written for B3M's build and tests; not the game's code.
package net.minecraft.command;

/**
 * Starts with no commands, unlike the game's, which registers the built-in ones.
 */
public class ServerCommandManager extends CommandHandler {
}
