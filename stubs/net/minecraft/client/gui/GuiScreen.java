// Stand-in for the game's net.minecraft.client.gui.GuiScreen, written for B3M's build and tests; not the game's code.
package net.minecraft.client.gui;

public class GuiScreen {
	public boolean func_73868_f() {
		return true;
	}
}
