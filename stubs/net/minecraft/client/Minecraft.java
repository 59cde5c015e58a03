// Stand-in for the game's net.minecraft.client.Minecraft, written for B3M's build and tests; not the game's code.
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.server.integrated.IntegratedServer;

public class Minecraft {
	private static Minecraft theMinecraft;

	public File field_71412_D;
	public EntityClientPlayerMP field_71439_g;
	public WorldClient field_71441_e;
	public GuiScreen field_71462_r;
	public GameSettings field_71474_y;
	public int field_71443_c;
	public int field_71440_d;
	public FontRenderer field_71466_p;
	public IntegratedServer field_71437_Z;

	/**
	 * The new client becomes the running one.
	 */
	public Minecraft(File gameDir, int width, int height) {
		theMinecraft = this;
		field_71412_D = gameDir;
		field_71443_c = width;
		field_71440_d = height;
		field_71474_y = new GameSettings();
		field_71466_p = new FontRenderer();
	}

	public static Minecraft func_71410_x() {
		return theMinecraft;
	}

	public IntegratedServer func_71401_C() {
		return field_71437_Z;
	}

	public boolean func_152349_b() {
		return false;
	}
}
