// Stand-in for the game's net.minecraft.command.CommandBase, written for B3M's build and tests; not the game's code.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.ChatComponentText;

public abstract class CommandBase implements ICommand {
	public int func_82362_a() {
		return 4;
	}

	public static int func_71532_a(ICommandSender sender, String text, int min, int max) {
		int value;
		try {
			value = Integer.parseInt(text);
		} catch (NumberFormatException e) {
			// Unlike the game, which throws with a translation key such as
			// commands.generic.num.invalid, this stub formats a fixed English message right away.
			throw new NumberInvalidException("'%s' is not a valid number", text);
		}
		if (value < min) {
			throw new NumberInvalidException("The number you have entered (%s) is too small, it must be at least %s", value, min);
		}
		if (value > max) {
			throw new NumberInvalidException("The number you have entered (%s) is too big, it must be at most %s", value, max);
		}
		return value;
	}

	public static double func_110661_a(ICommandSender sender, String text, double min, double max) {
		double value;
		try {
			value = Double.parseDouble(text);
		} catch (NumberFormatException e) {
			throw new NumberInvalidException("'%s' is not a valid number", text);
		}
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			throw new NumberInvalidException("'%s' is not a valid number", text);
		}
		if (value < min) {
			throw new NumberInvalidException("The number you have entered (%s) is too small, it must be at least %s", value, min);
		}
		if (value > max) {
			throw new NumberInvalidException("The number you have entered (%s) is too big, it must be at most %s", value, max);
		}
		return value;
	}

	/**
	 * Sends the formatted text to the sender.
	 */
	public static void func_152373_a(ICommandSender sender, ICommand command, String format, Object... args) {
		sender.func_145747_a(new ChatComponentText(String.format(format, args)));
	}

	/**
	 * The options that start with the last word, ignoring case.
	 */
	public static List<String> func_71530_a(String[] args, String... options) {
		String last = args[args.length - 1];
		List<String> matches = new ArrayList<String>();
		for (String option : options) {
			if (option.regionMatches(true, 0, last, 0, last.length())) {
				matches.add(option);
			}
		}
		return matches;
	}
}
