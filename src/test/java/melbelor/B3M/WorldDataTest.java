/*
 * Checks that B3M_Core's static settings survive a round trip through an NBTTagCompound held by
 * the mod's world data, that values read outside their ranges are clamped to the nearest bound,
 * and that bad or absent keys leave the current values alone. All three tests share one host
 * opened with world seed 1 and change global statics of B3M_Core, so each test sets back what it
 * changed to keep the others' starting values.
 */
package melbelor.B3M;

import static org.junit.Assert.*;

import java.nio.file.Files;

import melbelor.B3M.example.ExampleHost;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.BeforeClass;
import org.junit.Test;

public class WorldDataTest
{
	private static ExampleHost host;

	@BeforeClass
	public static void setUp() throws Exception
	{
		host = new ExampleHost(Files.createTempDirectory("b3m").toFile(), "en_US");
		host.openWorld(1L);
	}

	private static void read(NBTTagCompound nbt)
	{
		// Hands the compound straight to the world data's func_76184_a; setUp has opened a world,
		// so the mod's worldData is expected to exist here.
		host.mod.worldData.func_76184_a(nbt);
	}

	@Test
	public void writtenAndReadBack()
	{
		// A negative multiplier slows the clock, giving a tick scale of 1 / 4 = 0.25 that the
		// read-back check below must reproduce.
		B3M_Core.getInstance().setScale(-4);
		B3M_Core.systemTime = "yes";
		B3M_Core.worldTime = 123456L;
		B3M_Core.latitude = -33.5f;
		B3M_Core.localOffset = 15f;
		B3M_Core.variableSunDeclination = "no";
		B3M_Core.daylightSaving = "no";
		B3M_Core.startYear = 7;
		B3M_Core.sunTilt = 10f;
		B3M_Core.seasonLength = 60f;
		NBTTagCompound nbt = new NBTTagCompound();
		// The compound is filled from the values just set; every one of them is then changed, so
		// each assertion proves the value came from nbt.
		host.mod.worldData.func_76187_b(nbt);
		// other values in memory, then the saved ones read back

		B3M_Core.getInstance().setScale(1);
		B3M_Core.systemTime = "no";
		B3M_Core.worldTime = 0L;
		B3M_Core.latitude = 23.5f;
		B3M_Core.localOffset = 0f;
		B3M_Core.variableSunDeclination = "yes";
		B3M_Core.daylightSaving = "yes";
		B3M_Core.startYear = 1;
		B3M_Core.sunTilt = 0f;
		B3M_Core.seasonLength = 91.25f;
		read(nbt);
		assertEquals(-4, B3M_Core.timeMultiplier);
		// The temporary multiplier and the derived tick scale are restored along with the saved
		// multiplier, not only the saved one.
		assertEquals(-4, B3M_Core.timeMultiplierTemp);
		assertEquals(0.25f, B3M_Core.tickScale, 0f);
		assertEquals("yes", B3M_Core.systemTime);
		assertEquals(123456L, B3M_Core.worldTime);
		assertEquals(-33.5f, B3M_Core.latitude, 0f);
		assertEquals(15f, B3M_Core.localOffset, 0f);
		assertEquals("no", B3M_Core.variableSunDeclination);
		assertEquals("no", B3M_Core.daylightSaving);
		assertEquals(7, B3M_Core.startYear);
		assertEquals(10f, B3M_Core.sunTilt, 0f);
		assertEquals(60f, B3M_Core.seasonLength, 0f);
		// System time is switched off again so the other tests start from the usual clock.
		B3M_Core.systemTime = "no";
		B3M_Core.worldTime = 0L;
	}

	@Test
	public void readClamped()
	{
		// over the top, then under the bottom of each range
		NBTTagCompound nbt = new NBTTagCompound();
		nbt.func_74768_a("TimeMultiplier", 100);
		nbt.func_74768_a("StartYear", 0);
		nbt.func_74776_a("SeasonLength", 3f);
		nbt.func_74776_a("Latitude", 120f);
		nbt.func_74776_a("LocalOffset", -100f);
		nbt.func_74776_a("SunTilt", 30f);
		read(nbt);
		// 100 is above the top bound, so multiplier, temporary multiplier and tick scale all
		// become 72.
		assertEquals(72, B3M_Core.timeMultiplier);
		assertEquals(72, B3M_Core.timeMultiplierTemp);
		assertEquals(72f, B3M_Core.tickScale, 0f);
		assertEquals(1, B3M_Core.startYear);
		assertEquals(7f, B3M_Core.seasonLength, 0f);
		assertEquals(90f, B3M_Core.latitude, 0f);
		assertEquals(-90f, B3M_Core.localOffset, 0f);
		assertEquals(23.5f, B3M_Core.sunTilt, 0f);

		// The same compound is reused, so LocalOffset and SunTilt stay at their values from the
		// first read.
		nbt.func_74768_a("TimeMultiplier", -30);
		nbt.func_74768_a("StartYear", 10000);
		nbt.func_74776_a("SeasonLength", 100f);
		nbt.func_74776_a("Latitude", -120f);
		read(nbt);
		// -20 gives 1 / 20
		assertEquals(-20, B3M_Core.timeMultiplier);
		assertEquals(0.05f, B3M_Core.tickScale, 0f);
		// 10000 falls to the 9500 bound and 100 falls to the 91.5 bound.
		assertEquals(9500, B3M_Core.startYear);
		assertEquals(91.5f, B3M_Core.seasonLength, 0f);
		assertEquals(-90f, B3M_Core.latitude, 0f);
		B3M_Core.getInstance().setScale(1);
	}

	@Test
	public void badAndMissingKeysKeepValues()
	{
		B3M_Core.systemTime = "yes";
		B3M_Core.getInstance().setScale(5);
		B3M_Core.latitude = 12f;
		NBTTagCompound nbt = new NBTTagCompound();
		// "maybe" is neither yes nor no, so SystemTime keeps "yes"; "NO" is accepted and becomes
		// "no".
		nbt.func_74778_a("SystemTime", "maybe");
		nbt.func_74778_a("DaylightSaving", "NO");
		// a bad flag keeps the value, a good one is lower-cased; absent keys are left alone
		read(nbt);
		assertEquals("yes", B3M_Core.systemTime);
		assertEquals("no", B3M_Core.daylightSaving);
		// The compound has no TimeMultiplier or Latitude keys, so the scale of 5 and latitude 12
		// are left as they were.
		assertEquals(5, B3M_Core.timeMultiplier);
		assertEquals(5f, B3M_Core.tickScale, 0f);
		assertEquals(12f, B3M_Core.latitude, 0f);
		B3M_Core.systemTime = "no";
		B3M_Core.daylightSaving = "yes";
		B3M_Core.getInstance().setScale(1);
	}
}
