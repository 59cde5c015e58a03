// Stand-in for the game's net.minecraft.command.CommandHandler, written for B3M's build and tests; not the game's code.
package net.minecraft.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.ChatComponentText;

public class CommandHandler implements ICommandManager {
	private final Map<String, ICommand> commands = new HashMap<String, ICommand>();

	/**
	 * Runs "/name args...": returns 1 when the command ran, else 0 after telling the sender why.
	 */
	@Override
	public int func_71556_a(ICommandSender sender, String line) {
		if (line.startsWith("/")) {
			line = line.substring(1);
		}
		String[] words = line.split(" ");
		ICommand command = commands.get(words[0]);
		if (command == null) {
			sender.func_145747_a(new ChatComponentText("Unknown command. Try /help for a list of commands"));
			return 0;
		}
		// No permission check, unlike the game, which refuses senders the command does not allow.
		try {
			command.func_71515_b(sender, Arrays.copyOfRange(words, 1, words.length));
			return 1;
		} catch (WrongUsageException e) {
			sender.func_145747_a(new ChatComponentText("Usage: " + e.getMessage()));
		} catch (CommandException e) {
			sender.func_145747_a(new ChatComponentText(e.getMessage()));
		}
		return 0;
	}

	/**
	 * Registers the command under its name and its aliases.
	 */
	public ICommand func_71560_a(ICommand command) {
		commands.put(command.func_71517_b(), command);
		List aliases = command.func_71514_a();
		if (aliases != null) {
			for (Object alias : aliases) {
				commands.put((String) alias, command);
			}
		}
		return command;
	}
}
