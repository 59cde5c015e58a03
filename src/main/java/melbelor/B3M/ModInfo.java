package melbelor.B3M;

/**
 * Compile-time constants for the mod's id, display name, version, build number and update address,
 * read by the debug rows.
 */
public class ModInfo {
	public static final String modId = "B3M";
	public static final String modName = "Вращение Земли Майнкрафтская";
	public static final String modVersion = "1.7.9";
	public static final String modBuild = "12";
	public static final String modUpdateJson = "https://updates.example/b3m/update.json";
}
