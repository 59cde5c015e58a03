// Stand-in for the game's net.minecraft.client.gui.ScaledResolution, written for B3M's build and tests; not the game's code.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution {
	private int scaleFactor = 1;

	/**
	 * The factor grows while the screen still holds 320x240 at the next factor, up to the GUI scale setting (0 is auto).
	 */
	public ScaledResolution(Minecraft mc, int width, int height) {
		// Odd factors stay, even with a Unicode font, unlike the game.
		int limit = mc.field_71474_y.field_74335_Z == 0 ? 1000 : mc.field_71474_y.field_74335_Z;
		while (scaleFactor < limit && width / (scaleFactor + 1) >= 320 && height / (scaleFactor + 1) >= 240) {
			scaleFactor++;
		}
	}

	public int func_78325_e() {
		return scaleFactor;
	}
}
