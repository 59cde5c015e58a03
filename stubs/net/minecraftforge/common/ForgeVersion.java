// Stand-in for the game's net.minecraftforge.common.ForgeVersion, written for B3M's build and tests; not the game's code.
package net.minecraftforge.common;

public class ForgeVersion {
	public static enum Status {
		PENDING, FAILED, UP_TO_DATE, OUTDATED, AHEAD, BETA, BETA_OUTDATED;
	}
}
