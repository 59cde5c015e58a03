/*
 * Holds the mod's settings in static fields, starts the mod through its FML event handlers, and
 * answers the calls that patched game code makes each tick and frame. Server and client clocks and
 * the weather countdowns all advance through one helper that reads tickScale, with a separate
 * counter for each caller, unless system time replaces the clock outright. The sun's path comes
 * from the time: a season fraction gives the declination, which together with latitude and hour
 * angle gives the sun's height. That height is then mapped back to the angle the game uses for
 * lighting. Most hooks return fixed game values when the mod is disabled, and setters mark the
 * world data dirty and send a sync packet to all players.
 */
package melbelor.B3M;

import cpw.mods.fml.client.FMLClientHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.network.FMLEventChannel;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.time.LocalDate;
import java.time.LocalTime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.ForgeVersion;
import net.minecraftforge.common.MinecraftForge;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.opengl.GL11;

/**
 * The mod class: holds every setting, starts the mod, and answers the calls that the
 * transformer's patches make from inside the game.
 */
@Mod(modid = ModInfo.modId, name = ModInfo.modName, version = ModInfo.modVersion)
public class B3M_Core
{
	@Mod.Instance(ModInfo.modId)
	public static B3M_Core instance;

	@SidedProxy(clientSide = "melbelor.B3M.ClientProxy", serverSide = "melbelor.B3M.CommonProxy")
	public static CommonProxy proxy;

	public static Logger logger = LogManager.getLogger("B3M");

	@SideOnly(Side.CLIENT)
	public static Minecraft mc;

	public static FMLEventChannel channel;
	/**
	 * Set once the client's sync request has gone out; it is set only after a send that did not
	 * throw, so a failed send is tried again on the next tick.
	 */
	public static boolean sentSyncRequest = false;

	// Defaults equal the literals that Settings.saveOptions compares against and the command's resets.
	public static String enabled = "yes";
	public static String systemTime = "no";
	public static String variableSunDeclination = "yes";
	public static String daylightSaving = "yes";
	public static String startOnDawn = "yes";
	public static String roundCelestials = "no";
	public static String tintCelestials = "yes";
	public static String moonLight = "yes";
	public static String darkerNights = "yes";
	public static String scalingSunSize = "yes";
	public static String modifySunBrightness = "yes";
	public static String modifyStarBrightness = "yes";
	public static String modifyClouds = "yes";
	public static String doesGuiPauseGame = "yes";
	public static String showClock = "yes";
	public static String showDay = "yes";
	public static String showDayOfYear = "no";
	public static String showDate = "yes";
	public static String showTimeLabel = "yes";
	public static String hideSeed = "no";

	/**
	 * timeMultiplier is the saved multiplier and timeMultiplierTemp is the one in effect; a raw
	 * set changes only the latter, so resetTimeMultiplier can go back. Negative values mean a
	 * fraction: -4 gives tickScale 0.25.
	 */
	public static int timeMultiplier = 1;
	public static int timeMultiplierTemp = 1;
	public static int startYear = 1;
	public static int horizontalPixel = 4;
	public static int verticalPixel = 4;
	public static int textSize = 1;

	/**
	 * Game ticks per world tick, as getTicksToMove reads it: set from the multiplier by
	 * getTickScale, or to 72 while system time is on.
	 */
	public static float tickScale = 1f;
	public static float sunTilt = 0f;
	/**
	 * Days per season; the year is four of them (365 days by default), and getMonthVector divides
	 * that year by 12.37 to get the moon's month.
	 */
	public static float seasonLength = 91.25f;
	public static float latitude = 23.5f;
	public static float localOffset = 0f;
	public static float sunSize = 10f;
	public static float moonSize = 10f;
	public static float starSize = 0.05f;
	public static float skyColorMod = 0.75f;
	public static float fogColorMod = 0.75f;
	public static float sunBrightnessFactor = 0.5f;
	public static float sunBrightnessMod = 0.75f;
	public static float nightBrightnessMod = 0.05f;
	public static float starBrightnessMod = 0.5f;
	public static float starBrightnessMod2 = 0.8f;
	public static float updateLightmap1L = 1f;
	public static float updateLightmap1R = 0f;
	public static float updateLightmap2L = 1f;
	public static float updateLightmap2R = 0f;
	public static float colorsSunriseSunsetMod = 0.2f;
	public static float cloudBrightnessMod = 0.5f;

	public static long startDate = 0L;
	/**
	 * World time saved when system time is turned on and restored when it is turned off; 0 means
	 * nothing is saved.
	 */
	public static long worldTime = 0L;

	private static final ResourceLocation sunTexture = new ResourceLocation("textures/environment/sun.png");
	private static final ResourceLocation moonTexture = new ResourceLocation("textures/environment/moon_phases.png");
	private static final ResourceLocation sunTextureRound = new ResourceLocation(ModInfo.modId, "textures/environment/sun.png");
	private static final ResourceLocation moonTextureRound = new ResourceLocation(ModInfo.modId, "textures/environment/moon_phases.png");
	private static final ResourceLocation cloudTexture = new ResourceLocation("textures/environment/clouds.png");
	/**
	 * Brightness for each moon phase 0 to 7, used only while the mod is disabled.
	 */
	private static final float[] moonPhaseFactors = {1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F};
	private static final float[] fogColorsDay = {0.7529412F, 0.84705883F, 1.0F};
	private static final float[] fogColorsNight = {0.06F, 0.06F, 0.09F};
	private static final float[] cloudColorsNight = {0.1F, 0.1F, 0.15F};

	/**
	 * The one-argument angle, size and position hooks read this world's time, so it must be set
	 * before they run.
	 */
	public World world;
	/**
	 * May be null before a world's data is loaded; markDirty then does nothing.
	 */
	public WorldData worldData;

	private WorldEvents worldEvents;
	// Game ticks counted towards the next world tick: [0] server clock, [1] client clock, [2] weather.
	private final int[] tickCounts = new int[3];
	/**
	 * Kept per instance, so the update notice appears at most once while this instance lives.
	 */
	private boolean sentUpdateNotice = false;

	public static B3M_Core getInstance()
	{
		return instance;
	}

	@Mod.EventHandler
	public void preInit(FMLPreInitializationEvent event)
	{
		// mc is client-only, so it is set only when the event reports the client side.
		if (event.getSide() == Side.CLIENT)
		{
			mc = FMLClientHandler.instance().getClient();
		}
		Settings.init(event);
	}

	@Mod.EventHandler
	public void init(FMLInitializationEvent event)
	{
		// The proxy field must already hold its injected instance when this handler runs.
		proxy.init();
		// worldEvents is created only here, and getDawnTime relies on it, so sleeping with the mod
		// enabled needs init to have run first.
		worldEvents = new WorldEvents();
		MinecraftForge.EVENT_BUS.register(worldEvents);
	}

	@Mod.EventHandler
	public void serverStarting(FMLServerStartingEvent event)
	{
		event.registerServerCommand(new CommandTimeMultiplier());
	}

	public World getWorld()
	{
		return world;
	}

	public static boolean isModEnabled()
	{
		return enabled.equalsIgnoreCase("yes");
	}

	public static boolean doesGuiPauseGame()
	{
		return doesGuiPauseGame.equalsIgnoreCase("yes");
	}

	// ---- Time ----

	public long tickS(WorldServer world, long time)
	{
		// The world argument is not read; index 0 picks the server clock's counter in tickCounts.
		return tick(time, 0);
	}

	public long tickC(WorldClient world, long time)
	{
		// Index 1 gives the client clock its own counter, so the server and client runs of the
		// same tick do not advance each other's count.
		return tick(time, 1);
	}

	private long tick(long time, int clock)
	{
		if (!isModEnabled())
		{
			// Disabled: the clock moves one tick per game tick.
			return time + 1L;
		}
		if (systemTime.equalsIgnoreCase("yes"))
		{
			// System time replaces the time outright, so tickScale and the counters play no part
			// in the clock here.
			return getSystemTime();
		}
		// Otherwise adds 0, 1 or more ticks; with tickScale 1 this is 1 on every call.
		return time + getTicksToMove(clock);
	}

	/**
	 * World ticks that pass in this game tick: tickScale n moves one tick in n, tickScale 1/n moves n
	 * each tick, and 0 stops the clock.
	 */
	private long getTicksToMove(int clock)
	{
		// A scale of 0 or below freezes the clock; getTickScale yields 0 for a multiplier of 0.
		if (tickScale <= 0F)
		{
			return 0L;
		}
		if (tickScale < 1F)
		{
			// Example: multiplier -4 gives tickScale 0.25, so 1/0.25 rounds to 4 world ticks per
			// game tick.
			return Math.round(1F / tickScale);
		}
		// Example: tickScale 3 counts 1, 2, 3, returns 1 on the third call and starts over from 0.
		// The counter is per clock, so the three callers never share a count.
		if (++tickCounts[clock] >= Math.round(tickScale))
		{
			tickCounts[clock] = 0;
			return 1L;
		}
		return 0L;
	}

	/**
	 * The computer's local time as a world time: day 0 is 1 January 2000 and tick 0 is 06:00.
	 */
	private static long getSystemTime()
	{
		// Whole days since 1 January 2000 in the computer's time zone, 24000 ticks each.
		long days = LocalDate.now().toEpochDay() - LocalDate.of(2000, 1, 1).toEpochDay();
		// A day's 86400 seconds divided by 3.6 gives 24000 ticks, and subtracting 6000 puts tick 0
		// at 06:00. Example: 12:00 is 43200 s, which is 12000 ticks, and minus 6000 gives 6000
		// into that day.
		return days * 24000L + Math.round(LocalTime.now().toSecondOfDay() / 3.6D) - 6000L;
	}

	private static float getTickScale(int multiplier)
	{
		// Example: 3 gives 3.0, -4 gives 0.25, and 0 gives 0.0, which stops the clock.
		return multiplier < 0 ? 1f / (multiplier * -1) : (float) multiplier;
	}

	public void setScale(int multiplier)
	{
		// Sets both the saved and the active multiplier and marks the world data so that the value
		// is stored.
		timeMultiplier = multiplier;
		timeMultiplierTemp = multiplier;
		tickScale = getTickScale(multiplier);
		markDirty();
	}

	public void setScaleRaw(int multiplier)
	{
		// Changes only the active multiplier and scale, leaving timeMultiplier and the world data
		// untouched.
		timeMultiplierTemp = multiplier;
		tickScale = getTickScale(multiplier);
	}

	public void setTimeMultiplier(int multiplier)
	{
		setScale(multiplier);
		sendSync(1);
	}

	public void setTimeMultiplierRaw(int multiplier)
	{
		setScaleRaw(multiplier);
		sendSync(2);
	}

	public void resetTimeMultiplier()
	{
		// Returns to the saved multiplier; sync type 2 is the same one the raw setter sends.
		setScaleRaw(timeMultiplier);
		sendSync(2);
	}

	public int getTimeMultiplier()
	{
		return timeMultiplier;
	}

	public void initSystemTime(WorldServer world)
	{
		WorldInfo worldInfo = world.func_72912_H();
		// Only the first switch saves the world time; a second call while worldTime is set keeps
		// the earlier value.
		if (worldTime == 0L)
		{
			worldTime = worldInfo.func_76073_f();
		}
		systemTime = "yes";
		// At 24000 ticks a day, one world tick is 3.6 real seconds, which is 72 game ticks at 20
		// per second; the weather counter then moves at that pace.
		tickScale = 72f;
		worldInfo.func_76068_b(getSystemTime());
		markDirty();
	}

	public void resetWorldTime(WorldServer world)
	{
		// Restores only a saved time, then clears it so the next switch to system time saves
		// afresh; the scale goes back to the saved multiplier.
		if (worldTime > 0L)
		{
			world.func_72912_H().func_76068_b(worldTime);
		}
		worldTime = 0L;
		systemTime = "no";
		tickScale = getTickScale(timeMultiplier);
		markDirty();
	}

	/**
	 * Where sleeping players wake: the dawn of the day after the given time.
	 */
	public long getDawnTime(World world, long time)
	{
		// Under system time the clock follows the computer, so sleeping leaves the time as it is.
		if (systemTime.equalsIgnoreCase("yes"))
		{
			return time;
		}
		long nextDay = time + 24000L;
		if (!isModEnabled())
		{
			// Disabled: the start of the next 24000-tick day. Example: time 30000 gives nextDay
			// 54000, which rounds down to 48000.
			return nextDay - nextDay % 24000L;
		}
		// When the mod is enabled, the dawn comes from worldEvents, which exists only after init.
		return worldEvents.getDawnTime(nextDay);
	}

	private void markDirty()
	{
		if (worldData != null)
		{
			worldData.func_76185_a();
		}
	}

	private void sendSync(int type)
	{
		try
		{
			// A failed packet is only logged; the changed setting stays in effect on this side.
			PacketDispatcher.sendPacketToAllPlayers(PacketHandler.createSyncPacket(type));
		}
		catch (IOException e)
		{
			logger.error(e);
		}
	}

	// ---- Seasons and the sun's path ----

	/**
	 * The part of the year gone, from 0 on 1 January up to 1.
	 */
	public float getSeasonVector(long time)
	{
		// Example: the default seasonLength of 91.25 gives 365 days, or 8,760,000 ticks a year.
		double yearTicks = seasonLength * 4D * 24000D;
		// Adding 6000 makes time -6000 the start of the year (tick 0 is 06:00). Java's % keeps the
		// sign, so negative results are shifted up by 1 on the next line.
		double vector = ((time + 6000L) % yearTicks) / yearTicks;
		return (float) (vector < 0D ? vector + 1D : vector);
	}

	/**
	 * 0 at the June solstice, 1 at the December solstice, 0.5 at the equinoxes.
	 */
	public float getDeclinationVector(long time)
	{
		// The cosine peaks where the season fraction is -10/365, ten days before the year starts,
		// and bottoms out half a year later. Example: a fraction of 0 gives about 0.993.
		return (float) (0.5D + 0.5D * Math.cos(2D * Math.PI * (getSeasonVector(time) + 10D / 365D)));
	}

	public float getSunTilt(long time, float partialTicks)
	{
		if (variableSunDeclination.equalsIgnoreCase("yes"))
		{
			// Maps 0..1 to -23.5..23.5 degrees, with 23.5 at the December solstice;
			// getSunDirection negates it, so in June the sun stands 23.5 degrees north.
			return (getDeclinationVector(time) * 2F - 1F) * 23.5F;
		}
		return sunTilt;
	}

	public float getLatitude()
	{
		return latitude;
	}

	public float getLongitudeOffset()
	{
		return localOffset;
	}

	public void setLatitude(float degrees)
	{
		// Clamped to -90..90; for example, 100 becomes 90.
		latitude = Math.max(-90F, Math.min(90F, degrees));
		markDirty();
		sendSync(1);
	}

	public void setLongitudeOffset(float degrees)
	{
		// The offset in degrees is clamped to the same -90..90 range; getCelestialAngle divides it
		// by 360.
		localOffset = Math.max(-90F, Math.min(90F, degrees));
		markDirty();
		sendSync(1);
	}

	/**
	 * The clock shift of daylight saving in ticks, the one WorldEvents adds to dawn.
	 */
	private float getDaylightSavingShift(long time)
	{
		if (!daylightSaving.equalsIgnoreCase("yes"))
		{
			return 0F;
		}
		// North of the equator the shift is 1000 ticks at the June solstice (vector 0) and 0 in
		// December; south of it the reverse holds.
		float season = getDeclinationVector(time);
		return latitude < 0F ? 1000F * season : 1000F - season * 1000F;
	}

	/**
	 * The sun's hour angle as a part of a turn: 0 at solar noon, 0.25 at sunset.
	 */
	public float getCelestialAngle(World world, long time, float partialTicks)
	{
		// Falls back to the provider's own angle when the mod is off or the provider's
		// field_76574_g is not 0.
		if (!isModEnabled() || world.field_73011_w.field_76574_g != 0)
		{
			return world.field_73011_w.func_76563_a(time, partialTicks);
		}
		// Example: time 6000 with no offset or shift gives 0.25 - 0.25 = 0, solar noon; time 18000
		// gives 0.5, midnight.
		double angle = ((time % 24000L) + partialTicks) / 24000D - 0.25D + localOffset / 360D - getDaylightSavingShift(time) / 24000D;
		// Subtracting the floor wraps any result, negative ones too, into 0..1.
		return (float) (angle - Math.floor(angle));
	}

	public float getCelestialAngle(float partialTicks)
	{
		return getCelestialAngle(world, world.func_72820_D(), partialTicks);
	}

	/**
	 * The sun's direction for an hour angle at a time, as east, north and up parts of a unit vector.
	 */
	private double[] getSunDirection(float celestialAngle, long time)
	{
		// Converts latitude phi, declination delta and hour angle into a direction in the sky.
		// Example: at noon (hour angle 0) with delta 0 and latitude 23.5, up is cos 23.5, about
		// 0.917, a height of 66.5 degrees.
		double phi = Math.toRadians(latitude);
		double delta = Math.toRadians(-getSunTilt(time, 0F));
		double hourAngle = 2D * Math.PI * celestialAngle;
		double east = -Math.cos(delta) * Math.sin(hourAngle);
		double north = Math.sin(delta) * Math.cos(phi) - Math.cos(delta) * Math.cos(hourAngle) * Math.sin(phi);
		double up = Math.sin(delta) * Math.sin(phi) + Math.cos(delta) * Math.cos(hourAngle) * Math.cos(phi);
		return new double[] {east, north, up};
	}

	private float getSunHeightAngle(float celestialAngle, long time)
	{
		// The arcsine of the up part is the height above the horizon, from -90 to 90 degrees.
		return (float) Math.toDegrees(Math.asin(getSunDirection(celestialAngle, time)[2]));
	}

	public float getSunHeightAngle(float celestialAngle)
	{
		return getSunHeightAngle(celestialAngle, world.func_72820_D());
	}

	/**
	 * The angle the game needs to light the world as brightly as the sun's height does.
	 */
	public float getModdedCelestialAngle(World world, long time, float partialTicks)
	{
		if (!isModEnabled() || world.field_73011_w.field_76574_g != 0)
		{
			return world.field_73011_w.func_76563_a(time, partialTicks);
		}
		float celestialAngle = getCelestialAngle(world, time, partialTicks);
		// A sun straight up gives 0, one on the horizon gives 0.25 and one straight down gives
		// 0.5, the angles at which the game lights noon, sunset and midnight.
		float angle = (90F - getSunHeightAngle(celestialAngle, time)) / 360F;
		// The second half of the day mirrors the value, so a sun on the horizon in the morning
		// gives 0.75.
		return celestialAngle < 0.5F ? angle : 1F - angle;
	}

	/**
	 * The sun's azimuth in degrees from north through east.
	 */
	private double getSunAzimuth(float partialTicks)
	{
		double[] sun = getSunDirection(getCelestialAngle(partialTicks), world.func_72820_D());
		// atan2 of east over north gives 0 for north and 90 for east.
		double azimuth = Math.toDegrees(Math.atan2(sun[0], sun[1]));
		return azimuth < 0D ? azimuth + 360D : azimuth;
	}

	/**
	 * The sun's azimuth turned so that due west is 0 and due east is 180, as the sunrise glow uses.
	 */
	public float getSunHeading(float partialTicks)
	{
		// Example: east (90) becomes 180 and west (270) becomes 0.
		return (float) ((getSunAzimuth(partialTicks) + 90D) % 360D);
	}

	public float updateFogColor(float partialTicks)
	{
		// Passes the same azimuth to the fog hook, in radians.
		return (float) Math.toRadians(getSunAzimuth(partialTicks));
	}

	/**
	 * The part of the moon's month gone: 0 at full moon, 0.5 at new moon.
	 */
	private double getMonthVector(long time)
	{
		// Example: 365 days / 12.37 is about 29.5 days, roughly 708,000 ticks.
		double monthTicks = seasonLength * 4D / 12.37D * 24000D;
		double vector = (time % monthTicks) / monthTicks;
		return vector < 0D ? vector + 1D : vector;
	}

	public int getMoonPhase(long time)
	{
		if (!isModEnabled())
		{
			// Adding 8 before the last % keeps negative day counts within 0..7.
			return (int) (time / 24000L % 8L + 8L) % 8;
		}
		// Splits the month into eight equal slices: phase 0 is full moon and phase 4 is new moon.
		return (int) (getMonthVector(time) * 8D) % 8;
	}

	public float getCurrentMoonPhaseFactor(long time)
	{
		if (!isModEnabled())
		{
			return moonPhaseFactors[getMoonPhase(time)];
		}
		// A smooth cosine in place of the table: 1 at full moon and 0 at new moon.
		return (float) (0.5D + 0.5D * Math.cos(2D * Math.PI * getMonthVector(time)));
	}

	// ---- Drawing hooks ----

	public void setSunDeclination(float partialTicks, int dir)
	{
		if (isModEnabled())
		{
			// Turns about the z axis by the latitude in degrees, negated when dir is -1.
			GL11.glRotatef(dir * latitude, 0F, 0F, 1F);
		}
	}

	/**
	 * Where the sun (0) or the moon (1) stands in the sky box: 100 out, turned by the declination.
	 */
	private float[] getCelestialPosition(int body)
	{
		double delta = Math.toRadians(-getSunTilt(world.func_72820_D(), 0F));
		// The moon stands opposite the sun, at -100 along the same tilted axis.
		float side = body == 0 ? 100F : -100F;
		return new float[] {0F, side * (float) Math.cos(delta), side * (float) Math.sin(delta)};
	}

	public void setSunTranslation(int which)
	{
		if (!isModEnabled())
		{
			return;
		}
		// 1 or -1 places the sun and any other value the moon; the sign decides whether to move
		// out to the body or back by the same amount.
		float[] position = getCelestialPosition(Math.abs(which) == 1 ? 0 : 1);
		float dir = Math.signum(which);
		GL11.glTranslatef(dir * position[0], dir * position[1], dir * position[2]);
		// Only positive calls tint, so moving back leaves the colour alone.
		if (which > 0 && tintCelestials.equalsIgnoreCase("yes"))
		{
			float height = getSunHeightAngle(getCelestialAngle(0F));
			// Full colour from 30 degrees up, reddening to the horizon.
			float light = Math.max(0F, Math.min(1F, (which == 1 ? height : -height) / 30F));
			GL11.glColor4f(1F, 0.6F + 0.4F * light, 0.4F + 0.6F * light, 1F);
		}
	}

	public static float getSunSize()
	{
		if (!isModEnabled())
		{
			return 30F;
		}
		if (scalingSunSize.equalsIgnoreCase("yes"))
		{
			float height = getInstance().getSunHeightAngle(getInstance().getCelestialAngle(0F));
			// The sun grows up to half as large again near the horizon. Example: sunSize 10 is
			// drawn at 10 when the sun is at 90 degrees and at 15 when it is at 0 degrees.
			return sunSize * (1F + 0.5F * (1F - Math.min(1F, Math.abs(height) / 90F)));
		}
		return sunSize;
	}

	public static float getMoonSize()
	{
		return isModEnabled() ? moonSize : 20F;
	}

	public static float getStarSize()
	{
		return isModEnabled() ? starSize : 0.15F;
	}

	public static ResourceLocation getSunTexture()
	{
		return isModEnabled() && roundCelestials.equalsIgnoreCase("yes") ? sunTextureRound : sunTexture;
	}

	public static ResourceLocation getMoonTexture()
	{
		return isModEnabled() && roundCelestials.equalsIgnoreCase("yes") ? moonTextureRound : moonTexture;
	}

	public static ResourceLocation getCloudTexture()
	{
		return cloudTexture;
	}

	public float getCloudThickness()
	{
		if (isModEnabled() && modifyClouds.equalsIgnoreCase("yes"))
		{
			// updateWeather keeps the world's field_73004_o within 0..1, so the thickness runs
			// from 4 to 8.
			return 4F * (1F + world.field_73004_o);
		}
		return 4F;
	}

	public static float getSunBrightnessFactor()
	{
		return isModEnabled() && modifySunBrightness.equalsIgnoreCase("yes") ? sunBrightnessFactor : 0.5F;
	}

	public static float getSunBrightnessMod()
	{
		return isModEnabled() && modifySunBrightness.equalsIgnoreCase("yes") ? sunBrightnessMod : 0.2F;
	}

	public static float getNightBrightnessMod()
	{
		if (!isModEnabled() || !darkerNights.equalsIgnoreCase("yes"))
		{
			return 0.2F;
		}
		if (moonLight.equalsIgnoreCase("yes"))
		{
			// Example: 0.05 becomes 0.1 at full moon (factor 1) and stays 0.05 at new moon.
			return nightBrightnessMod * (1F + getInstance().getCurrentMoonPhaseFactor(getInstance().world.func_72820_D()));
		}
		return nightBrightnessMod;
	}

	public static float getSkyColorMod()
	{
		return isModEnabled() ? skyColorMod : 0.5F;
	}

	public static float getFogColorMod()
	{
		return isModEnabled() ? fogColorMod : 0.5F;
	}

	public static float getSunriseSunsetColorsMod()
	{
		return isModEnabled() ? colorsSunriseSunsetMod : 0.4F;
	}

	public static float getCloudBrightnessMod()
	{
		return isModEnabled() && modifyClouds.equalsIgnoreCase("yes") ? cloudBrightnessMod : 0.5F;
	}

	public static float getStarBrightnessMod(float value)
	{
		return isModEnabled() && modifyStarBrightness.equalsIgnoreCase("yes") ? starBrightnessMod : value;
	}

	public static float getStarBrightnessMod2(float value)
	{
		return isModEnabled() && modifyStarBrightness.equalsIgnoreCase("yes") ? starBrightnessMod2 : value;
	}

	public static float getFogColorModDay(int i)
	{
		return fogColorsDay[i];
	}

	public static float getFogColorModNight(int i)
	{
		return getNightFloor(fogColorsNight[i]);
	}

	public static float getCloudBrightnessMod2(int i)
	{
		return getNightFloor(cloudColorsNight[i]);
	}

	/**
	 * The game's night floor of a colour, scaled with darker nights by nightBrightnessMod / 0.2.
	 */
	private static float getNightFloor(float value)
	{
		// Example: night fog of 0.06 with nightBrightnessMod 0.05 becomes 0.015; a mod of 0.2
		// would leave it unchanged.
		return isModEnabled() && darkerNights.equalsIgnoreCase("yes") ? value * nightBrightnessMod / 0.2F : value;
	}

	public static float getLightmapMod(String key)
	{
		boolean on = isModEnabled();
		if (key.equals("updateLightmap1L"))
		{
			return on ? updateLightmap1L : 0.95F;
		}
		else if (key.equals("updateLightmap1R"))
		{
			return on ? updateLightmap1R : 0.05F;
		}
		else if (key.equals("updateLightmap2L"))
		{
			return on ? updateLightmap2L : 0.96F;
		}
		// Any key other than the three above gets the updateLightmap2R value.
		return on ? updateLightmap2R : 0.03F;
	}

	/**
	 * The game's weather update, with the countdowns moving at the world clock's pace.
	 */
	public void updateWeather(World world)
	{
		if (world.field_73011_w.field_76576_e || world.field_72995_K)
		{
			return;
		}
		// Counter 2 makes the countdowns move at the world clock's pace: at tickScale 4 they take
		// one step every fourth call.
		long ticks = isModEnabled() ? getTicksToMove(2) : 1L;
		WorldInfo worldInfo = world.func_72912_H();

		int thunderTime = worldInfo.func_76071_n();
		// An expired countdown gets a new random length that depends on the current state.
		if (thunderTime <= 0)
		{
			worldInfo.func_76090_f(worldInfo.func_76061_m() ? world.field_73012_v.nextInt(12000) + 3600 : world.field_73012_v.nextInt(168000) + 12000);
		}
		else if (ticks > 0L)
		{
			// With ticks at 0 the countdown pauses; subtracting more than 1 can pass zero, which
			// still counts as expiry below.
			thunderTime -= ticks;
			worldInfo.func_76090_f(thunderTime);
			if (thunderTime <= 0)
			{
				worldInfo.func_76069_a(!worldInfo.func_76061_m());
			}
		}
		world.field_73018_p = world.field_73017_q;
		// The strength moves 0.01 per call whatever ticks is, so a full change takes 100 calls.
		world.field_73017_q = Math.max(0F, Math.min(1F, world.field_73017_q + (worldInfo.func_76061_m() ? 0.01F : -0.01F)));

		int rainTime = worldInfo.func_76083_p();
		if (rainTime <= 0)
		{
			worldInfo.func_76080_g(worldInfo.func_76059_o() ? world.field_73012_v.nextInt(12000) + 12000 : world.field_73012_v.nextInt(168000) + 12000);
		}
		else if (ticks > 0L)
		{
			rainTime -= ticks;
			worldInfo.func_76080_g(rainTime);
			if (rainTime <= 0)
			{
				worldInfo.func_76084_b(!worldInfo.func_76059_o());
			}
		}
		world.field_73003_n = world.field_73004_o;
		world.field_73004_o = Math.max(0F, Math.min(1F, world.field_73004_o + (worldInfo.func_76059_o() ? 0.01F : -0.01F)));
	}

	// ---- Shaders mod ----

	private static Class getShadersClass()
	{
		// The first class that loads wins; the result is null when neither name loads.
		for (String name : new String[] {"shadersmod.client.Shaders", "shadersmodcore.client.Shaders"})
		{
			try
			{
				return Class.forName(name);
			}
			catch (ClassNotFoundException e)
			{
			}
		}
		return null;
	}

	public static boolean hasShadersModCore()
	{
		return getShadersClass() != null;
	}

	public static boolean isShaderActive()
	{
		Class shaders = getShadersClass();
		try
		{
			// Reads a static boolean by reflection; a missing field or any other failure counts as
			// inactive.
			return shaders != null && shaders.getField("shaderPackLoaded").getBoolean(null);
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public void patchShadowTilt(float sunAngle)
	{
		setSunDeclination(0F, 1);
	}

	public static float getTiltedSunPathRotation(float sunAngle)
	{
		return latitude;
	}

	/**
	 * The current model-view matrix times the sun's (0) or moon's (1) position, as x, y, z, 0.
	 */
	public static float[] getTiltedPosModelView(int body)
	{
		// Holds 16 floats; LWJGL's glGetFloat needs a direct buffer in native byte order.
		FloatBuffer matrix = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asFloatBuffer();
		GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, matrix);
		float[] position = getInstance().getCelestialPosition(body);
		float[] result = new float[4];
		for (int i = 0; i < 3; i++)
		{
			// OpenGL stores the matrix by columns, so entries i, 4+i and 8+i form row i of the 3x3
			// part; the translation is not added and result[3] stays 0.
			result[i] = matrix.get(i) * position[0] + matrix.get(4 + i) * position[1] + matrix.get(8 + i) * position[2];
		}
		return result;
	}

	// ---- Client tick ----

	public void onTickInGame()
	{
		// Nothing happens until both the client player and the world exist.
		if (mc.field_71439_g == null || mc.field_71441_e == null)
		{
			return;
		}
		if (!sentSyncRequest)
		{
			try
			{
				// sentSyncRequest is set only if the send did not throw, so an IOException leads
				// to another try on the next tick.
				PacketDispatcher.sendPacketToServer(PacketHandler.createSyncPacket(mc.field_71439_g.func_145782_y()));
				sentSyncRequest = true;
			}
			catch (IOException e)
			{
				logger.error(e);
			}
		}
		ForgeVersion.Status status = Settings.Version.getStatus();
		// Shown once, and only for an outdated or beta-outdated status.
		if (!sentUpdateNotice && (status == ForgeVersion.Status.OUTDATED || status == ForgeVersion.Status.BETA_OUTDATED))
		{
			sentUpdateNotice = true;
			mc.field_71439_g.func_145747_a(new ChatComponentText("[B3M] " + ModInfo.modName + " version " + Settings.Version.getTarget() + " is available"));
		}
	}
}
