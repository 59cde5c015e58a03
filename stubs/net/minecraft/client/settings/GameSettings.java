// Stand-in for the game's net.minecraft.client.settings.GameSettings, written for B3M's build and tests; not the game's code.
package net.minecraft.client.settings;

public class GameSettings {
	public boolean field_74330_P;
	public String field_74363_ab = "en_US";
	public int field_74335_Z;
}
