// Stand-in for the game's net.minecraft.util.ChatComponentText, written for B3M's build and tests; not the game's code.
package net.minecraft.util;

public class ChatComponentText implements IChatComponent {
	private final String text;

	public ChatComponentText(String text) {
		this.text = text;
	}

	@Override
	public String func_150260_c() {
		return text;
	}
}
