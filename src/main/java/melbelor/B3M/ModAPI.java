/*
 * Static entry points for other mods, forwarding to the B3M_Core singleton or its static settings.
 * Getters forward without checks. The multiplier, latitude and local offset setters do nothing
 * while worldData is null, while the sun size, moon size and daylight saving setters work at any
 * time.
 */
package melbelor.B3M;

import net.minecraft.world.World;

import org.apache.logging.log4j.Logger;

public final class ModAPI {
	/**
	 * Set during ModAPI's static initialization, so it keeps whatever B3M_Core.logger held at that
	 * moment.
	 */
	private static Logger logger = B3M_Core.logger;
	
	private ModAPI() {}
	
	public static World getWorld(){
		return B3M_Core.getInstance().getWorld();
	}
	
	public static void setTimeMultiplierRaw(int multiplier){
		if (B3M_Core.getInstance().worldData != null)
			B3M_Core.getInstance().setTimeMultiplierRaw(multiplier);
	}

	public static void resetTimeMultiplier(){
		if (B3M_Core.getInstance().worldData != null)
			B3M_Core.getInstance().resetTimeMultiplier();
	}
	
	public static void setTimeMultiplier(int multiplier){
		if (B3M_Core.getInstance().worldData != null){
			B3M_Core.getInstance().setTimeMultiplier(multiplier);
			// Logs the multiplier read back from B3M_Core rather than the argument, so it shows
			// the stored value.
			logger.info("Time multiplier is now " + B3M_Core.getInstance().getTimeMultiplier());
		}
	}
	
	public static int getTimeMultiplier(){
		return B3M_Core.getInstance().getTimeMultiplier();
	}
	
	public static long getDawnTime(World world, long worldTime){
		return B3M_Core.getInstance().getDawnTime(world, worldTime);
	}
	
	public static float getLatitude(){
		return B3M_Core.getInstance().getLatitude();
	}
	
	/**
	 * Returns B3M_Core's longitude offset under the local offset name.
	 */
	public static float getLocalOffset(){
		return B3M_Core.getInstance().getLongitudeOffset();
	}
	
	public static void setLatitude(float degrees){
		if (B3M_Core.getInstance().worldData != null){
			B3M_Core.getInstance().setLatitude(degrees);
		}
	}
	
	public static void setLocalOffset(float degrees){
		if (B3M_Core.getInstance().worldData != null){
			B3M_Core.getInstance().setLongitudeOffset(degrees);
		}
	}
	
	public static boolean getDaylightSaving(){
		return B3M_Core.daylightSaving.equalsIgnoreCase("yes");
	}
	
	/**
	 * Stored as "yes" or "no", which getDaylightSaving compares case-insensitively.
	 */
	public static void setDaylightSaving(boolean active){
		if(active)
			B3M_Core.daylightSaving = "yes";
		else
			B3M_Core.daylightSaving = "no";
	}
	
	public static float getDefaultSunSize(){
		return B3M_Core.sunSize;
	}
	
	public static void setDefaultSunSize(float size){
		// Clamped to 10..40, so 55 becomes 40 and 5 becomes 10.
		B3M_Core.sunSize = clampFloat(size, 10f, 40f);
	}
	
	public static float getDefaultMoonSize(){
		return B3M_Core.moonSize;
	}
	
	public static void setDefaultMoonSize(float size){
		B3M_Core.moonSize = clampFloat(size, 10f, 40f);
	}
	
	public static boolean isModEnabled(){
		return B3M_Core.isModEnabled();
	}
	
	public static boolean doesGuiPauseGame(){
		return B3M_Core.doesGuiPauseGame();
	}
	
	public static boolean hasShadersMod(){
		return B3M_Core.hasShadersModCore();
	}
	
	public static boolean isShaderActive(){
		return B3M_Core.isShaderActive();
	}
	
	private static float clampFloat(final float value, final float min, final float max) {
		return (value < min) ? min : (value > max) ? max : value;
	}
}
