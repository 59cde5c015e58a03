// Stand-in for the game's net.minecraft.client.gui.FontRenderer, written for B3M's build and tests; not the game's code.
package net.minecraft.client.gui;

/**
 * Prints what it draws instead of drawing it.
 */
public class FontRenderer {
	/**
	 * Six units per character; a colour code ("\u00a7" and the character after it) takes no room.
	 */
	public int func_78256_a(String text) {
		int width = 0;
		// Null throws here; the game's gives 0.
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\u00a7') {
				i++;
			} else {
				width += 6;
			}
		}
		return width;
	}

	public int func_78261_a(String text, int x, int y, int colour) {
		System.out.println("[draw] " + x + "," + y + ": " + text);
		return x + func_78256_a(text);
	}
}
