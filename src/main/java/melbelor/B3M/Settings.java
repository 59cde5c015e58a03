/*
 * Reads, normalizes and writes the B3M.cfg options file, and copies each option into static fields
 * of B3M_Core that the rest of the mod reads. init picks the data directory for the running side,
 * starts a background update check and then calls loadOptions. loadOptions parses "Name: value"
 * lines, checks most values through parseOption, getOption or getDate, and then calls saveOptions
 * to rewrite the file. The *Default fields hold the values read from the file, so setDefaults can
 * restore them and saveOptions can write them back. Start dates move between "d-M-yyyy h:mm" text
 * and a tick count of 24000 ticks per day, where tick 0 is 6:00 on the first day.
 */
package melbelor.B3M;

import com.google.common.io.ByteStreams;
import com.google.gson.Gson;

import cpw.mods.fml.client.FMLClientHandler;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.versioning.ArtifactVersion;
import cpw.mods.fml.common.versioning.DefaultArtifactVersion;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.ForgeVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Settings {
	
	private static Logger logger = LogManager.getLogger("B3M Settings");
	
	/**
	 * Marked client-only, so the field is removed from the class on a dedicated server; init
	 * assigns it only in the client branch.
	 */
	@SideOnly(Side.CLIENT)
	private static Minecraft mc;
	private static MinecraftServer mcServer;
	/**
	 * Root of the config directory: the client's game directory on a client, and the working
	 * directory (user.dir) on a server.
	 */
	private static File mcDataDir;
	/**
	 * Set by init to config/B3M.cfg under mcDataDir; loadOptions and saveOptions both use it, so
	 * init must run before either.
	 */
	private static File optionsFile;
	
	/**
	 * The *Default fields start at built-in values and loadOptions overwrites them with what the
	 * file holds, so after loading they are the saved settings: saveOptions writes them out and
	 * setDefaults copies them back into B3M_Core, undoing later runtime changes.
	 */
	private static int timeMultiplierDefault = 1;
	private static float sunTiltDefault = 0.0f;
	private static float seasonLengthDefault = 91.25f;
	private static float latitudeDefault = 23.5f;
	private static float localOffsetDefault = 0f;
	private static String variableSunDeclinationDefault = "yes";
	private static String daylightSavingDefault = "yes";
	private static String systemTimeDefault = "no";
	private static int startYearDefault = 1;
	/**
	 * Holds the start date in the text form built by getDate(long, boolean), such as "1-3-0002
	 * 14:30"; shouldOverrideDawn looks for the ':' of its time part.
	 */
	private static String startDateDefault = "";

    private Settings() {} // prevent instantiation

    /**
     * Must run once during pre-initialization, before any load or save, because it sets
     * optionsFile. The client and server branches differ only in where mcDataDir comes from.
     */
    protected static void init(FMLPreInitializationEvent event) {
        if (event.getSide() == Side.CLIENT) {
            mc = FMLClientHandler.instance().getClient();
            mcDataDir = mc.field_71412_D;
            // mkdir creates only the last directory level, so mcDataDir itself must already exist.
            File optionsFilePath = new File(mcDataDir + "/config/");
            if (!optionsFilePath.exists()) optionsFilePath.mkdir();
            optionsFile = new File(mcDataDir, "config/B3M.cfg");
        }
        else if (event.getSide() == Side.SERVER) {
            mcServer = FMLCommonHandler.instance().getMinecraftServerInstance();
            mcDataDir = new File(System.getProperty("user.dir"));
            File optionsFilePath = new File(mcDataDir + "/config/");
            if (!optionsFilePath.exists()) optionsFilePath.mkdir();
            optionsFile = new File(mcDataDir, "config/B3M.cfg");
        }
        // The update check runs on its own thread and is started first, so it proceeds while the
        // options file is read below.
        Version.startVersionCheck();
        loadOptions();
    }
	
	/**
	 * Resets the time and location values in B3M_Core to the *Default values loaded from the file;
	 * options such as the clock display, celestial sizes and brightness are not touched.
	 */
	protected static void setDefaults() {
		B3M_Core.timeMultiplier = timeMultiplierDefault;
		B3M_Core.timeMultiplierTemp = timeMultiplierDefault;
		// tickScale follows the multiplier: a negative value n gives 1/|n|, so -4 becomes 0.25,
		// while zero or a positive value is used as is, so 5 stays 5.
		if (B3M_Core.timeMultiplier < 0){ B3M_Core.tickScale = 1f/(B3M_Core.timeMultiplier*-1);} else{ B3M_Core.tickScale = B3M_Core.timeMultiplier; }
		B3M_Core.systemTime = systemTimeDefault;
		B3M_Core.startYear = startYearDefault;
        // When startDateDefault holds no '-' date, getDate resets startYear to 1 and returns the
        // current start tick unchanged; otherwise it recomputes the tick, startYear and
        // startOnDawn from the text.
        B3M_Core.startDate = getDate(startDateDefault, B3M_Core.startDate);
		B3M_Core.sunTilt = sunTiltDefault;
        B3M_Core.seasonLength = seasonLengthDefault;
        B3M_Core.latitude = latitudeDefault;
        B3M_Core.localOffset = localOffsetDefault;
		B3M_Core.variableSunDeclination = variableSunDeclinationDefault;
		B3M_Core.daylightSaving = daylightSavingDefault;
	}
	
	/**
	 * Same test as isEnabled("enabled"): true only when the field equals "yes", ignoring case.
	 */
	public static boolean isModEnabled() {
		return B3M_Core.enabled.equalsIgnoreCase("yes");
	}

	/**
	 * Option names are matched ignoring case, and any name not listed here, such as HideSeed or
	 * ScalingSunSize, returns false.
	 */
	public static boolean isEnabled(String option) { // called to get intended value of boolean options
		
		if (option.equalsIgnoreCase("enabled")) {
			return B3M_Core.enabled.equalsIgnoreCase("yes");
		}
		else if (option.equalsIgnoreCase("variableSunDeclination")) {
			return B3M_Core.variableSunDeclination.equalsIgnoreCase("yes");
		}
		else if (option.equalsIgnoreCase("daylightSaving")) {
			return B3M_Core.daylightSaving.equalsIgnoreCase("yes");
		}
		else if (option.equalsIgnoreCase("startOnDawn")) {
			return B3M_Core.startOnDawn.equalsIgnoreCase("yes");
		}
		else if (option.equalsIgnoreCase("systemTime")) {
			return B3M_Core.systemTime.equalsIgnoreCase("yes");
		}
		else if (option.equalsIgnoreCase("roundCelestials")) {
			return B3M_Core.roundCelestials.equalsIgnoreCase("yes");
		}
		else if (option.equalsIgnoreCase("tintCelestials")) {
			return B3M_Core.tintCelestials.equalsIgnoreCase("yes");
		}
		else if (option.equalsIgnoreCase("moonLight")) {
			return B3M_Core.moonLight.equalsIgnoreCase("yes");
		}
		else if (option.equalsIgnoreCase("darkerNights")) {
			return B3M_Core.darkerNights.equalsIgnoreCase("yes");
		}
		else if (option.equalsIgnoreCase("doesGuiPauseGame")) {
			return B3M_Core.doesGuiPauseGame.equalsIgnoreCase("yes");
		}
		else if (option.equalsIgnoreCase("showClock")) {
			return B3M_Core.showClock.equalsIgnoreCase("yes");
		}
		else if (option.equalsIgnoreCase("showDay")) {
			return B3M_Core.showDay.equalsIgnoreCase("yes");
		}
		else if (option.equalsIgnoreCase("showDayOfYear")) {
			return B3M_Core.showDayOfYear.equalsIgnoreCase("yes");
		}
		else if (option.equalsIgnoreCase("showDate")) {
			return B3M_Core.showDate.equalsIgnoreCase("yes");
		}
		else if (option.equalsIgnoreCase("showTimeLabel")) {
			return B3M_Core.showTimeLabel.equalsIgnoreCase("yes");
		}
		else {
			return false;
		}
	}
	
	/**
	 * Applies each recognised option straight to B3M_Core as its line is read, then rewrites the
	 * file through saveOptions so it holds the clamped, normalised values in a fixed order. A
	 * missing file is created from the current values instead. Options absent from the file keep
	 * whatever values their fields already had.
	 */
	protected static void loadOptions() { // loads .cfg file
		
		String option;
		String[] value;
		
		try {
			if (!optionsFile.exists()) { //file doesn't exist
				saveOptions();
			}
			else {
				BufferedReader file = new BufferedReader(new FileReader(optionsFile));
				String entry = "";
				
				while ((entry = file.readLine()) != null) {
					try {
						// Lines starting with '#', empty lines and lines with no ':' are skipped
						// before any parsing, so the option checks below never see a line without
						// a separator.
						if (entry.startsWith("#") || entry.length() == 0 || !entry.contains(":")) {
							continue; // Skip comments and empty lines
						}
						
						// Everything from the first '#' on is cut off, so "SunSize: 20 # large" is
						// read as "SunSize: 20"; a value therefore cannot contain '#'.
						if (entry.contains("#")) { // Ignore inline comments
							entry = entry.substring(0, entry.indexOf("#")).trim();
						}
						
						// The name is the text before the first ':', and the rest is split on
						// every further ':'. Most options use only value[0], so "TextSize: 2:
						// extra" still reads 2.
						option = entry.substring(0, entry.indexOf(":")).trim();
						value = entry.substring(entry.indexOf(":") + 1).trim().split(":");
						for (int i = 0; i < value.length; i++) { value[i] = value[i].trim(); } // Trim any possible whitespace

                        // A name that matches no branch is dropped without a message and is not
                        // written back when saveOptions rewrites the file.
                        if (option.equalsIgnoreCase("ShowClock")) {
                            B3M_Core.showClock = parseOption(value[0], B3M_Core.showClock);
                        } else if (option.equalsIgnoreCase("ShowDay")) {
                            B3M_Core.showDay = parseOption(value[0], B3M_Core.showDay);
                        } else if (option.equalsIgnoreCase("ShowDayOfYear")) {
                            B3M_Core.showDayOfYear = parseOption(value[0], B3M_Core.showDayOfYear);
                        } else if (option.equalsIgnoreCase("ShowDate")) {
                            B3M_Core.showDate = parseOption(value[0], B3M_Core.showDate);
                        } else if (option.equalsIgnoreCase("ShowTimeLabel")) {
                            B3M_Core.showTimeLabel = parseOption(value[0], B3M_Core.showTimeLabel);
                        } else if (option.equalsIgnoreCase("TimeMultiplier")) {
                            // Parsed and clamped here rather than through getOption, because
                            // tickScale must be set along with it: 100 becomes 72 with tickScale
                            // 72, -30 becomes -20 with tickScale 1/20 = 0.05, and 3 stays 3. A
                            // non-number throws before any field changes, and the line is skipped.
                            timeMultiplierDefault = Integer.parseInt(value[0]);
                            if (timeMultiplierDefault > 72) {
                                timeMultiplierDefault = 72;
                                B3M_Core.tickScale = 72f;
                            } else if (timeMultiplierDefault < 0) {
                                if (timeMultiplierDefault < -20) {
                                    timeMultiplierDefault = -20;
                                }
                                B3M_Core.tickScale = 1f / (timeMultiplierDefault * -1);
                            } else {
                                B3M_Core.tickScale = timeMultiplierDefault;
                            }
                            B3M_Core.timeMultiplier = timeMultiplierDefault;
                            B3M_Core.timeMultiplierTemp = timeMultiplierDefault;
                        } else if (option.equalsIgnoreCase("HideSeed")) {
                            B3M_Core.hideSeed = parseOption(value[0], B3M_Core.hideSeed);
                        } else if (option.equalsIgnoreCase("HPos")) {
                            B3M_Core.horizontalPixel = getOption(value[0], -64, 4096, B3M_Core.horizontalPixel);
                        } else if (option.equalsIgnoreCase("VPos")) {
                            B3M_Core.verticalPixel = getOption(value[0], -64, 2304, B3M_Core.verticalPixel);
                        } else if (option.equalsIgnoreCase("TextSize")) {
                            B3M_Core.textSize = getOption(value[0], 1, 2, B3M_Core.textSize);
                        } else if (option.equalsIgnoreCase("DoesGuiPauseGame")) {
                            B3M_Core.doesGuiPauseGame = parseOption(value[0], B3M_Core.doesGuiPauseGame);
                        } else if (option.equalsIgnoreCase("SystemTime")) {
                            // The chained assignment updates both the runtime field and the
                            // *Default copy that saveOptions writes and setDefaults restores.
                            B3M_Core.systemTime = systemTimeDefault = parseOption(value[0], B3M_Core.systemTime);
                        } else if (option.equalsIgnoreCase("StartOnDawn")) {
                            B3M_Core.startOnDawn = parseOption(value[0], B3M_Core.startOnDawn);
                        } else if (option.equalsIgnoreCase("StartDate")) {
                            // The value is split on ':', so the pieces are joined again to keep an "h:mm" time.
                            B3M_Core.startDate = getDate(String.join(":", value), B3M_Core.startDate);
                        } else if (option.equalsIgnoreCase("DaylightSaving")) {
                            B3M_Core.daylightSaving = daylightSavingDefault = parseOption(value[0], B3M_Core.daylightSaving);
                        } else if (option.equalsIgnoreCase("VariableSunDeclination")) {
                            B3M_Core.variableSunDeclination = variableSunDeclinationDefault = parseOption(value[0], B3M_Core.variableSunDeclination);
                        } else if (option.equalsIgnoreCase("SunTilt")) {
                            // The clamped value is copied into sunTiltDefault, so the rewritten
                            // file and setDefaults get the clamped number rather than the text
                            // that was read.
                            B3M_Core.sunTilt = getOption(value[0], -23.5f, 23.5f, B3M_Core.sunTilt);
                            sunTiltDefault = B3M_Core.sunTilt;
                        } else if (option.equalsIgnoreCase("SeasonLength")) {
                            B3M_Core.seasonLength = getOption(value[0], 7f, 91.5f, B3M_Core.seasonLength);
                            seasonLengthDefault = B3M_Core.seasonLength;
                        } else if (option.equalsIgnoreCase("RoundCelestials")) {
                            B3M_Core.roundCelestials = parseOption(value[0], B3M_Core.roundCelestials);
                        } else if (option.equalsIgnoreCase("TintedCelestials")) {
                            B3M_Core.tintCelestials = parseOption(value[0], B3M_Core.tintCelestials);
                        } else if (option.equalsIgnoreCase("SunSize")) {
                            B3M_Core.sunSize = getOption(value[0], 10f, 40f, B3M_Core.sunSize);
                        } else if (option.equalsIgnoreCase("MoonSize")) {
                            B3M_Core.moonSize = getOption(value[0], 10f, 40f, B3M_Core.moonSize);
                        } else if (option.equalsIgnoreCase("Moonlight")) {
                            B3M_Core.moonLight = parseOption(value[0], B3M_Core.moonLight);
                        } else if (option.equalsIgnoreCase("DarkerNights")) {
                            B3M_Core.darkerNights = parseOption(value[0], B3M_Core.darkerNights);
                        } else if (option.equalsIgnoreCase("ScalingSunSize")) {
                            B3M_Core.scalingSunSize = parseOption(value[0], B3M_Core.scalingSunSize);
                        } else if (option.equalsIgnoreCase("ModifySunBrightness")) {
                            B3M_Core.modifySunBrightness = parseOption(value[0], B3M_Core.modifySunBrightness);
                        } else if (option.equalsIgnoreCase("ModifyStarBrightness")) {
                            B3M_Core.modifyStarBrightness = parseOption(value[0], B3M_Core.modifyStarBrightness);
                        } else if (option.equalsIgnoreCase("StarSize")) {
                            B3M_Core.starSize = getOption(value[0], 0f, 1f, B3M_Core.starSize);
                        } else if (option.equalsIgnoreCase("SkyColorMod")) {
                            B3M_Core.skyColorMod = getOption(value[0], 0f, 1f, B3M_Core.skyColorMod);
                        } else if (option.equalsIgnoreCase("FogColorMod")) {
                            B3M_Core.fogColorMod = getOption(value[0], 0f, 1f, B3M_Core.fogColorMod);
                        } else if (option.equalsIgnoreCase("SunBrightnessFactor")) {
                            B3M_Core.sunBrightnessFactor = getOption(value[0], 0f, 1f, B3M_Core.sunBrightnessFactor);
                        } else if (option.equalsIgnoreCase("SunBrightness")) {
                            B3M_Core.sunBrightnessMod = getOption(value[0], 0f, 1f, B3M_Core.sunBrightnessMod);
                        } else if (option.equalsIgnoreCase("NightBrightness")) {
                            B3M_Core.nightBrightnessMod = getOption(value[0], 0f, 1f, B3M_Core.nightBrightnessMod);
                        } else if (option.equalsIgnoreCase("StarBrightness")) {
                            B3M_Core.starBrightnessMod = getOption(value[0], 0f, 1f, B3M_Core.starBrightnessMod);
                        } else if (option.equalsIgnoreCase("StarBrightness2")) {
                            B3M_Core.starBrightnessMod2 = getOption(value[0], 0f, 1f, B3M_Core.starBrightnessMod2);
                        } else if (option.equalsIgnoreCase("UpdateLightmap1")) {
                            B3M_Core.updateLightmap1R = getOption(value[0], 0f, 1f, B3M_Core.updateLightmap1R);
                            // The L value is set to the complement of the R value that was read,
                            // so 0.3 gives L = 0.7 and the pair sums to 1.
                            B3M_Core.updateLightmap1L = 1f - B3M_Core.updateLightmap1R;
                        } else if (option.equalsIgnoreCase("UpdateLightmap2")) {
                            B3M_Core.updateLightmap2R = getOption(value[0], 0f, 1f, B3M_Core.updateLightmap2R);
                            B3M_Core.updateLightmap2L = 1f - B3M_Core.updateLightmap2R;
                        } else if (option.equalsIgnoreCase("ColorsSunriseSunsetMod")) {
                            B3M_Core.colorsSunriseSunsetMod = getOption(value[0], 0f, 1f, B3M_Core.colorsSunriseSunsetMod);
                        } else if (option.equalsIgnoreCase("CloudBrightnessMod")) {
                            B3M_Core.cloudBrightnessMod = getOption(value[0], 0f, 1f, B3M_Core.cloudBrightnessMod);
                        } else if (option.equalsIgnoreCase("Latitude")) {
                            B3M_Core.latitude = getOption(value[0], -90f, 90f, B3M_Core.latitude);
                            latitudeDefault = B3M_Core.latitude;
                        } else if (option.equalsIgnoreCase("LocalOffset")) {
                            B3M_Core.localOffset = getOption(value[0], -90f, 90f, B3M_Core.localOffset);
                            localOffsetDefault = B3M_Core.localOffset;
                        }
                    }
                    catch (Exception e) {
                        // Catching per line means one malformed entry is logged and skipped, and
                        // the lines after it are still read.
                        logger.error("Skipping bad option: " + entry);
                        e.printStackTrace();
                    }
                }
                file.close();
                // Rewriting after a full read normalises the file: clamped numbers, lower-case
                // yes/no values and the rebuilt StartDate replace what was typed, and unknown
                // lines are dropped.
                saveOptions();
            }
        } catch (Exception e) {
            // An error opening or reading the file ends loading here without the rewrite; options
            // already applied keep their new values.
            logger.error("Failed to load options");
            e.printStackTrace();
        }
    }

	/**
	 * Overwrites the whole file with a header comment and one "Name: value" line per option, in
	 * the layout loadOptions reads. Several options are written only when they differ from a fixed
	 * value, so the file lists just those that were changed.
	 */
	protected static void saveOptions() { // saves .cfg file
		
        // Saves only when the logical side matches the physical side, so a client's integrated
        // server thread returns here, and only the client thread or a dedicated server writes the
        // file.
        if (FMLCommonHandler.instance().getEffectiveSide() != FMLCommonHandler.instance().getSide()) return;

        try {
            // FileOutputStream truncates the existing file, so every option that should survive
            // must be written below.
            OutputStreamWriter file = new OutputStreamWriter(new FileOutputStream(optionsFile), "UTF-8");
            file.write("# " + ModInfo.modName + " " + ModInfo.modVersion);
            file.write("\n# " + new SimpleDateFormat("EEE dd MMM yyyy HH:mm:ss z").format(new Date()));
            file.write("\n");
            // Time and location values come from the *Default fields rather than B3M_Core, so
            // changes made to the B3M_Core copies after loading are not saved.
            file.write("\nTimeMultiplier: " + timeMultiplierDefault);
            file.write("\nSystemTime: " + systemTimeDefault);
            file.write("\nStartDate: " + startDateDefault);
            file.write("\nLatitude: " + latitudeDefault);
            file.write("\nLocalOffset: " + localOffsetDefault);
            file.write("\nVariableSunDeclination: " + variableSunDeclinationDefault);
            // An omitted line leaves the field unchanged on the next load, so skipping it depends
            // on the field already holding the value compared against here.
            if (sunTiltDefault != 0.0f) {
                file.write("\nSunTilt: " + sunTiltDefault);
            }
            if (seasonLengthDefault != 91.25f) {
                file.write("\nSeasonLength: " + seasonLengthDefault);
            }
            file.write("\nDaylightSaving: " + daylightSavingDefault);
            file.write("\nStartOnDawn: " + B3M_Core.startOnDawn);
            file.write("\n");
            file.write("\nRoundCelestials: " + B3M_Core.roundCelestials);
            if (!B3M_Core.tintCelestials.equalsIgnoreCase("yes")) {
                file.write("\nTintedCelestials: " + B3M_Core.tintCelestials);
            }
            if (B3M_Core.sunSize != 10f) {
                file.write("\nSunSize: " + B3M_Core.sunSize);
            }
            if (B3M_Core.moonSize != 10f) {
                file.write("\nMoonSize: " + B3M_Core.moonSize);
            }
            file.write("\nMoonlight: " + B3M_Core.moonLight);
            file.write("\nDarkerNights: " + B3M_Core.darkerNights);
            if (!B3M_Core.scalingSunSize.equalsIgnoreCase("yes")) {
                file.write("\nScalingSunSize: " + B3M_Core.scalingSunSize);
            }
            if (!B3M_Core.modifySunBrightness.equalsIgnoreCase("yes")) {
                file.write("\nModifySunBrightness: " + B3M_Core.modifySunBrightness);
            }
            if (!B3M_Core.modifyStarBrightness.equalsIgnoreCase("yes")) {
                file.write("\nModifyStarBrightness: " + B3M_Core.modifyStarBrightness);
            }
            if (B3M_Core.starSize != 0.05f) {
                file.write("\nStarSize: " + B3M_Core.starSize);
            }
            if (B3M_Core.skyColorMod != 0.75f) {
                file.write("\nSkyColorMod: " + B3M_Core.skyColorMod);
            }
            if (B3M_Core.fogColorMod != 0.75f) {
                file.write("\nFogColorMod: " + B3M_Core.fogColorMod);
            }
            if (B3M_Core.sunBrightnessFactor != 0.5f) {
                file.write("\nSunBrightnessFactor: " + B3M_Core.sunBrightnessFactor);
            }
            if (B3M_Core.sunBrightnessMod != 0.75f) {
                file.write("\nSunBrightness: " + B3M_Core.sunBrightnessMod);
            }
            if (B3M_Core.nightBrightnessMod != 0.05f) {
                file.write("\nNightBrightness: " + B3M_Core.nightBrightnessMod);
            }
            if (B3M_Core.starBrightnessMod != 0.5f) {
                file.write("\nStarBrightness: " + B3M_Core.starBrightnessMod);
            }
            if (B3M_Core.starBrightnessMod2 != 0.8f) {
                file.write("\nStarBrightness2: " + B3M_Core.starBrightnessMod2);
            }
            if (B3M_Core.updateLightmap1R != 0f) {
                file.write("\nUpdateLightmap1: " + B3M_Core.updateLightmap1R);
            }
            if (B3M_Core.updateLightmap2R != 0f) {
                file.write("\nUpdateLightmap2: " + B3M_Core.updateLightmap2R);
            }
            if (B3M_Core.colorsSunriseSunsetMod != 0.2f) {
                file.write("\nColorsSunriseSunsetMod: " + B3M_Core.colorsSunriseSunsetMod);
            }
            if (B3M_Core.cloudBrightnessMod != 0.5f) {
                file.write("\nCloudBrightnessMod: " + B3M_Core.cloudBrightnessMod);
            }

            // Client-side options
            if (FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT) {
                // These lines are written only on the client, so a dedicated server rewrites the
                // file without them; a client that later reads that file keeps its current display
                // settings.
                file.write("\n");
                file.write("\nShowClock: " + B3M_Core.showClock);
                file.write("\nShowDay: " + B3M_Core.showDay);
                file.write("\nShowDayOfYear: " + B3M_Core.showDayOfYear);
                file.write("\nShowDate: " + B3M_Core.showDate);
                file.write("\nShowTimeLabel: " + B3M_Core.showTimeLabel);
                file.write("\nHPos: " + B3M_Core.horizontalPixel);
                file.write("\nVPos: " + B3M_Core.verticalPixel);
                file.write("\nTextSize: " + B3M_Core.textSize);
                file.write("\nDoesGuiPauseGame: " + B3M_Core.doesGuiPauseGame);
                file.write("\nHideSeed: " + B3M_Core.hideSeed);
                file.write("\n");
            }

            file.close();
        } catch (Exception e) {
            logger.error("Failed to save options");
            e.printStackTrace();
        }
    }
	
	/**
	 * Accepts only "yes" or "no" in any case and returns it in lower case, so "YES" gives "yes";
	 * anything else, such as "true" or null, returns defaultValue unchanged.
	 */
	protected static String parseOption (String value, String defaultValue) {
		if (value == null || (!value.equalsIgnoreCase("yes") && !value.equalsIgnoreCase("no"))) {
			return defaultValue;
		}
		else {
			return value.toLowerCase();
		}
	}
	
	/**
	 * Parses a float and clamps it to [min, max], so "50" with the range 10 to 40 gives 40 and "5"
	 * gives 10. Unparsable or null text is logged and defaultValue is returned; callers pass the
	 * field's current value, so the field stays as it was.
	 */
	protected static float getOption (String value, float min, float max, float defaultValue) {
		try {
			float v = Float.parseFloat(value);
			if (v > max) {
				v = max;
			}
			else if (v < min) {
				v = min;
			}
			return v;
		} catch (NumberFormatException e) {
			logger.error("Skipping bad option: " + e);
		} catch (NullPointerException e) {
			logger.error("Skipping bad option: " + e);
		}
		return defaultValue;
	}
	
	/**
	 * Integer version of the clamp: with the VPos range -64 to 2304, "3000" gives 2304 and "-100"
	 * gives -64. A decimal such as "1.5" fails Integer.parseInt and returns defaultValue.
	 */
	protected static int getOption (String value, int min, int max, int defaultValue) {
		try {
			int v = Integer.parseInt(value);
			if (v > max) {
				v = max;
			}
			else if (v < min) {
				v = min;
			}
			return v;
		} catch (NumberFormatException e) {
			logger.error("Skipping bad option: " + e);
		} catch (NullPointerException e) {
			logger.error("Skipping bad option: " + e);
		} 
		return defaultValue;
	}

    /**
     * Turns "d-M-y" with an optional " h:mm" into a start tick, stores the year in
     * B3M_Core.startYear and rebuilds the text into startDateDefault. When it reaches the end, it
     * also sets startOnDawn to "no" if a time was used and "yes" otherwise. For "1-3-2 14:30": 1
     * March is day 60, giving 59 * 24000 = 1416000; 14:30 adds 52200 s / 3.6 = 14500 minus 6000;
     * the result is 1424500 with startYear 2.
     */
    protected static long getDate(String value, long defaultValue) {
        // Text without '-' is not treated as a date: startYear goes back to 1 and the caller's
        // tick is kept.
        if (!value.contains("-")) {
            B3M_Core.startYear = 1;
            return defaultValue;
        }

        // Date and time are split on single spaces, so two spaces before the time produce an empty
        // middle part, and the length check below then ignores the time.
        String[] values = value.trim().split(" ");
        String[] temp = values[0].split("-");

        int hr = 0;
        int mn = 0;
        boolean overrideDawn = false;
        int d = 1;
        int m = 1;
        int y = 1;
        try {
            d = Integer.parseInt(temp[0]);
            m = Integer.parseInt(temp[1]);
            y = Integer.parseInt(temp[2]);
            // boundaries
            if (y < 1) {
                // Years are clamped to the range 1 to 9500, so "1-1-0" becomes year 1.
                y = 1;
            } else if (y > 9500) {
                y = 9500;
            }
        } catch (NumberFormatException e) {
            logger.error("Exception in 'StartDate' option: " + e);
            // A non-numeric part resets the whole date to 1-1-1 rather than rejecting the option.
            d = 1;
            m = 1;
            y = 1;
        } catch (NullPointerException e) {
            logger.error("Exception in 'StartDate' option: " + e);
            d = 1;
            m = 1;
            y = 1;
        } catch (ArrayIndexOutOfBoundsException e) {
            logger.error("Exception in 'StartDate' option: " + e);
            // Fewer than three '-' parts, as in "1-3", keep the caller's tick and leave startYear,
            // startDateDefault and startOnDawn as they were.
            return defaultValue;
        }
        B3M_Core.startYear = y;
        // The time is used only when exactly one part follows the date and it holds ':'. A bad
        // time falls back to 0:00 with overrideDawn still false, so the start stays at dawn.
        if (values.length == 2 && values[1].contains(":")) {
            temp = values[1].split(":");
            try {
                hr = Integer.parseInt(temp[0]);
                mn = Integer.parseInt(temp[1]);
                overrideDawn = true;
            } catch (NumberFormatException e) {
                logger.error("Exception in 'StartDate' option: " + e);
                hr = 0;
                mn = 0;
            } catch (NullPointerException e) {
                logger.error("Exception in 'StartDate' option: " + e);
                hr = 0;
                mn = 0;
            } catch (ArrayIndexOutOfBoundsException e) {
                logger.error("Exception in 'StartDate' option: " + e);
                hr = 0;
                mn = 0;
            }
        }
        // Day of year comes from a Calendar set to 2014, a year with 365 days, so each valid date
        // maps to a day from 1 to 365, matching the 365-day years that getDate(long) counts.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.DAY_OF_MONTH, d);
        date.set(Calendar.MONTH, m - 1);
        date.set(Calendar.YEAR, 2014);
        long i = date.get(Calendar.DAY_OF_YEAR);
        // Subtracting one day makes 1 January tick 0. A given time is then added as ticks past
        // 6:00: seconds / 3.6 gives ticks at 1000 per hour, so 14:30 is 14500, and minus 6000 that
        // is 8500, while 3:00 gives -3000.
        i = i * 24000L - 24000L;

        // add hour and minute
        if (overrideDawn) i += Math.round(((hr * 3600) + (mn * 60)) / 3.6) - 6000L;

        // A time before 6:00 on 1 January gives a negative tick. For years after the first, adding
        // 8760000 (365 * 24000) moves it a year on, so the years count from the year before,
        // which is why startYear must already be above 1. In the first year there is no earlier
        // day, so it is clamped to tick 0 and the explicit time is dropped.
        if (i < 0) {
            // For "1-1-3 3:00", i is -3000; it becomes 8757000 with startYear 2, which
            // getDate(long) renders back as "1-1-0003 3:00".
            if (y > 1) {
                i += 8760000L; // effect of previous year if first year has not passed, readjusts start date for years > 1
                B3M_Core.startYear = y - 1;
            } else {
                i = 0L; // clamp to the start of the first year
                overrideDawn = false;
            }
        }
        // The stored text is rebuilt from the tick, so "1-3-2 14:30" is saved as "1-3-0002 14:30",
        // and a date clamped to tick 0 is saved without its time.
        startDateDefault = getDate(i, overrideDawn);
        B3M_Core.startOnDawn = !overrideDawn ? "yes" : "no";
        return i;
    }

    /**
     * Formats a tick count back into "d-M-yyyy" text, adding " h:mm" when addTime is set; the 6000
     * added throughout undoes the 6:00 origin used by getDate(String). Negative ticks are treated
     * as 0.
     */
    protected static String getDate(long value, boolean addTime) {
        if (value < 0) {
            value = 0;
        }
        // Day within the 365-day year: 1424500 + 6000 = 1430500, and 1430500 / 24000 = 59, so the
        // day index is 59, which the 2014 Calendar below turns into 1 March.
        int d = (int) ((value + 6000L) / 24000L) % 365;
        // The year is startYear, which getDate(String) sets before it calls this method, plus the
        // whole 365-day years in value, as the overlay counts them.
        int y = B3M_Core.startYear + (int) ((value + 6000L) / 24000L / 365);

        Calendar date = Calendar.getInstance();
        date.set(Calendar.YEAR, 2014);
        date.set(Calendar.DAY_OF_YEAR, d + 1);

        // Hour after restoring the 6:00 offset: 1430500 % 24000 = 14500, and 14500 / 1000 = 14.
        // Minutes use value directly because 6000 is a multiple of 1000 and does not change the
        // remainder: 500 ticks * 60 / 1000 = 30.
        int h = (int) (((value + 6000L) % 24000L) / 1000L);
        int m = Math.round((value % 1000L * 60L) / 1000f);

        if (addTime) {
            // The day and month come from the Calendar, the year is zero-padded to four digits and
            // the minutes to two, giving forms such as "1-3-0002 14:30".
            return String.format("%s%04d %d:%02d", new SimpleDateFormat("d-M-").format(date.getTime()), y, h, m);
        } else {
            return String.format("%s%04d", new SimpleDateFormat("d-M-").format(date.getTime()), y);
        }
    }
	
	/**
	 * True only when the saved start date carries a time, which getDate(String) produces only when
	 * it used an explicit time; such a date takes priority over starting at dawn.
	 */
	protected static boolean shouldOverrideDawn() {
		if (startDateDefault.equals("")) {
			return false;
		}
		else if (startDateDefault.contains(":")) { // personalized date overrides startOnDawn
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Fetches the mod's update JSON once on a background thread and reduces it to a
	 * ForgeVersion.Status and, when a newer build exists, a target version string. Other threads
	 * read the result through getStatus and getTarget.
	 */
	protected static class Version { // checks for updates
		
		/**
		 * Both fields are volatile because the check thread writes them while other threads may
		 * read them; status stays PENDING and target null until the check finishes.
		 */
		private static volatile ForgeVersion.Status status = ForgeVersion.Status.PENDING;
		private static volatile String target = null;
		
		protected static ForgeVersion.Status getStatus() {
			return status;
		}
		
		protected static String getTarget() {
			return target;
		}
		
		/**
		 * Returns at once; the results appear only when the thread finishes, and init does not
		 * wait for it.
		 */
		protected static void startVersionCheck() {
			new Thread("B3M Version Check") {
				@Override
				public void run() {
					try {
                        URL url = new URL(ModInfo.modUpdateJson);
						InputStream con = url.openStream();
						String data = new String(ByteStreams.toByteArray(con));

						con.close();
						
						// Reads the "promos" map and its two 1.7.10 entries, recommended and
						// latest. Without a "promos" map the lookups throw, and the catch below
						// sets FAILED.
						Map<String, Object> json = (Map<String, Object>) new Gson().fromJson(data, Map.class);
                        Map<String, String> promos = (Map<String, String>) json.get("promos");
                        String rec = promos.get("1.7.10-recommended");
                        String lat = promos.get("1.7.10-latest");

                        // The running version is modVersion and modBuild joined by '-', compared
                        // with the promo strings as artifact versions.
                        ArtifactVersion current = new DefaultArtifactVersion(ModInfo.modVersion + "-" + ModInfo.modBuild);

                        // With a recommended version: equal gives UP_TO_DATE; older than the
                        // current build gives AHEAD, unless latest is newer than current, which
                        // gives OUTDATED toward latest; newer than current gives OUTDATED toward
                        // recommended. Without one, latest alone decides between BETA_OUTDATED and
                        // BETA, and with neither the result is BETA.
                        if (rec != null) {
							ArtifactVersion recommended = new DefaultArtifactVersion(rec);
                            int diff = recommended.compareTo(current);
                            if (diff == 0)
								status = ForgeVersion.Status.UP_TO_DATE;
							else if (diff < 0) {
								status = ForgeVersion.Status.AHEAD;
								// Look forward to see if there are new builds
								if (lat != null)
									if (current.compareTo(new DefaultArtifactVersion(lat)) < 0) {
										target = lat;
										status = ForgeVersion.Status.OUTDATED;
									}
							} else {
								target = rec;
								status = ForgeVersion.Status.OUTDATED;
							}
						} else if (lat != null)
						{
							if (current.compareTo(new DefaultArtifactVersion(lat)) < 0) {
								target = lat;
								status = ForgeVersion.Status.BETA_OUTDATED;
							} else {
								status = ForgeVersion.Status.BETA;
							}
						} else {
							status = ForgeVersion.Status.BETA;
						}
					} catch (Exception e) {
						// Failure
						e.printStackTrace();
						// Any exception, from a network error to malformed JSON, sets FAILED and
						// leaves target unset.
						status = ForgeVersion.Status.FAILED;
					}
				}
			}.start();
		}
	}
	
}
