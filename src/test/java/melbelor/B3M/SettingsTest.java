package melbelor.B3M;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import melbelor.B3M.example.ExampleHost;

import org.junit.BeforeClass;
import org.junit.Test;

public class SettingsTest
{
	private static ExampleHost host;
	private static File config;

	@BeforeClass
	public static void setUp() throws Exception
	{
		File dir = Files.createTempDirectory("b3m").toFile();
		config = new File(dir, "config/B3M.cfg");
		config.getParentFile().mkdirs();
		// Each line checks one rule: a comment, an unknown key, a clamp, a repeated key with a bad
		// value, a trailing comment, and a start date with a time.
		Files.write(config.toPath(), Arrays.asList("# mine", "Foo: bar", "TimeMultiplier: -30", "TimeMultiplier: abc",
				"Latitude: 120", "SunSize: 50", "TextSize: 9", "SeasonLength: 30 # short", "StartDate: 1-2-3 12:30"));
		host = new ExampleHost(dir, "en_US");
		host.openWorld(1L);
	}

	@Test
	public void configLoadedClampedAndRewritten() throws Exception
	{
		// -30 clamps to -20 (tick scale 1/20); "abc" is skipped and later lines still load
		assertEquals(-20, B3M_Core.timeMultiplier);
		assertEquals(-20, B3M_Core.timeMultiplierTemp);
		assertEquals(0.05f, B3M_Core.tickScale, 0f);
		assertEquals(90f, B3M_Core.latitude, 0f);
		assertEquals(40f, B3M_Core.sunSize, 0f);
		assertEquals(2, B3M_Core.textSize);
		// The trailing "# short" is ignored, so 30 is read.
		assertEquals(30f, B3M_Core.seasonLength, 0f);
		// header, then every key in canonical form; the start date lines are checked below
		List<String> lines = Files.readAllLines(config.toPath(), StandardCharsets.UTF_8);
		assertEquals("# Вращение Земли Майнкрафтская 1.7.9", lines.get(0));
		lines.removeIf(line -> line.startsWith("Start"));
		// "Foo" is not written back. The empty strings are the blank lines that separate sections.
		assertEquals(String.join("\n", "", "TimeMultiplier: -20", "SystemTime: no",
				"Latitude: 90.0", "LocalOffset: 0.0", "VariableSunDeclination: yes", "SeasonLength: 30.0",
				"DaylightSaving: yes", "", "RoundCelestials: no", "SunSize: 40.0", "Moonlight: yes",
				"DarkerNights: yes", "", "ShowClock: yes", "ShowDay: yes", "ShowDayOfYear: no", "ShowDate: yes",
				"ShowTimeLabel: yes", "HPos: 4", "VPos: 4", "TextSize: 2", "DoesGuiPauseGame: yes", "HideSeed: no"),
				String.join("\n", lines.subList(2, lines.size())));
	}

	@Test
	public void startDateWithTimeLoaded() throws Exception
	{
		// 1 February is day 32: 31 * 24000; 12:30 adds 45000 / 3.6 - 6000 = 6500
		assertEquals(750500L, B3M_Core.startDate);
		assertEquals(3, B3M_Core.startYear);
		assertEquals("no", B3M_Core.startOnDawn);
		// an explicit time puts the new world there
		assertEquals(750500L, host.overworld.func_72912_H().func_76073_f());
		List<String> lines = Files.readAllLines(config.toPath(), StandardCharsets.UTF_8);
		// The year is written back with four digits.
		assertTrue(lines.contains("StartDate: 1-2-0003 12:30"));
		assertTrue(lines.contains("StartOnDawn: no"));
	}

	@Test
	public void getDateRules()
	{
		// no time: dawn start; 5 March is day 64: 63 * 24000
		assertEquals(1512000L, Settings.getDate("5-3-2", 7L));
		assertEquals("yes", B3M_Core.startOnDawn);
		assertEquals(2, B3M_Core.startYear);
		assertFalse(Settings.shouldOverrideDawn());
		// 03:00 on 1 January is 3000 - 6000 = -3000: year 1 clamps to 0 and drops the time
		assertEquals(0L, Settings.getDate("1-1-1 3:00", 7L));
		assertEquals("yes", B3M_Core.startOnDawn);
		assertFalse(Settings.shouldOverrideDawn());
		// later years wrap by 365 * 24000: 8757000, a year on from year 4
		assertEquals(8757000L, Settings.getDate("1-1-5 3:00", 7L));
		assertEquals("no", B3M_Core.startOnDawn);
		assertEquals(4, B3M_Core.startYear);
		// Formatting 8757000 back gives the same text, time included.
		assertEquals("1-1-0005 3:00", Settings.getDate(8757000L, true));
		// year 0 clamps to 1; no '-' keeps the value and resets the year
		Settings.getDate("1-1-0", 7L);
		assertEquals(1, B3M_Core.startYear);
		B3M_Core.startYear = 4;
		// Without '-', the fallback 7 is returned and the year goes back to 1.
		assertEquals(7L, Settings.getDate("soon", 7L));
		assertEquals(1, B3M_Core.startYear);
		// back to the loaded start date
		Settings.getDate("1-2-3 12:30", 0L);
	}

	@Test
	public void setDefaultsRestoresLoaded()
	{
		// setDefaults restores the values loaded from the config (-20, 90, 30, year 3), not
		// built-in ones.
		B3M_Core.getInstance().setScale(5);
		B3M_Core.latitude = 0f;
		B3M_Core.seasonLength = 91.25f;
		B3M_Core.startYear = 1;
		B3M_Core.systemTime = "yes";
		Settings.setDefaults();
		assertEquals(-20, B3M_Core.timeMultiplier);
		assertEquals(-20, B3M_Core.timeMultiplierTemp);
		assertEquals(0.05f, B3M_Core.tickScale, 0f);
		assertEquals(90f, B3M_Core.latitude, 0f);
		assertEquals(30f, B3M_Core.seasonLength, 0f);
		assertEquals(3, B3M_Core.startYear);
		assertEquals("no", B3M_Core.systemTime);
	}
}
