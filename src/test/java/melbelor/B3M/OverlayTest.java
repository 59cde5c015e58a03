package melbelor.B3M;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import melbelor.B3M.example.ExampleHost;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tests share one client, so each restores the flags, text size and language it changes in
 * finally.
 */
public class OverlayTest
{
	static ExampleHost host;
	static List<String> rows;

	@BeforeClass
	public static void setUp() throws Exception
	{
		// Fixes the decimal point in rows such as "-33.25000", whatever the machine's locale.
		Locale.setDefault(Locale.US);
		host = new ExampleHost(Files.createTempDirectory("b3m").toFile(), "en_US");
		// This seed shows in the debug "Seed" row.
		host.openWorld(20140601L);
	}

	// One frame at this client world time; returns the printed lines.
	static String draw(long time) throws Exception
	{
		host.clientWorld.func_72912_H().func_76068_b(time);
		// Keeps the debug rows of this frame for debugRows. Only the printed text is returned.
		return Printed.by(() -> rows = host.drawFrame()).trim();
	}

	static String clock(long time) throws Exception
	{
		// The first printed line is the clock row.
		return draw(time).split("\n")[0];
	}

	@Test
	public void clockAndDate() throws Exception
	{
		// 9601500: (9601500 + 6000) % 24000 = 7500 is 7 h, 1500 % 1000 * 60 / 1000 = 30 min, day index 400;
		// date: 400 % 365 + 1 = day 36 (5 February), year 400 / 365 + 1 = 2.
		assertEquals("[draw] 4,4: Time \u00a7f7:30 \u00a7r- Day\u00a7f 401\n[draw] 4,14: \u00a7f5 February 0002", draw(9601500L));
		B3M_Core.showDayOfYear = "yes";
		// The day of the year, 36, replaces the running day count, 401.
		assertEquals("[draw] 4,4: Time \u00a7f7:30 \u00a7r- Day\u00a7f 36", clock(9601500L));
		B3M_Core.showTimeLabel = "no";
		assertEquals("[draw] 4,4: \u00a7f7:30 \u00a7r- Day\u00a7f 36", clock(9601500L));
		B3M_Core.showDay = "no";
		assertEquals("[draw] 4,4: \u00a7f7:30", clock(9601500L));
		B3M_Core.showTimeLabel = "yes";
		assertEquals("[draw] 4,4: Time \u00a7f7:30", clock(9601500L));
		B3M_Core.showDay = "yes";
		B3M_Core.showDayOfYear = "no";
		// A year of 91.5 * 4 = 366 days is a leap year: day index 365 is its 31 December.
		B3M_Core.seasonLength = 91.5f;
		try
		{
			// (8754000 + 6000) / 24000 = 365 exactly, so the clock reads 0:00 and this is day
			// index 365.
			assertEquals("[draw] 4,4: Time \u00a7f0:00 \u00a7r- Day\u00a7f 366\n[draw] 4,14: \u00a7f31 December 0001", draw(8754000L));
		}
		finally
		{
			// 91.25 x 4 = 365 days, the year the other tests assume.
			B3M_Core.seasonLength = 91.25f;
		}
		// System time: day index 59 from 1 January 2000 is 29 February 2000, day 60 of the year.
		B3M_Core.systemTime = "yes";
		B3M_Core.showDayOfYear = "yes";
		try
		{
			// (1416000 + 6000) / 24000 = 59.25, which is day index 59 at 6:00.
			assertEquals("[draw] 4,4: Time \u00a7f6:00 \u00a7r- Day\u00a7f 60\n[draw] 4,14: \u00a7f29 February 2000", draw(1416000L));
		}
		finally
		{
			B3M_Core.systemTime = "no";
			B3M_Core.showDayOfYear = "no";
		}
	}

	@Test
	public void clockPosition() throws Exception
	{
		// "Time 7:30 - Day 401" is 19 characters of 6 units on a screen of 854 x 480.
		B3M_Core.horizontalPixel = 4096;
		B3M_Core.verticalPixel = 2304;
		try
		{
			// 854 - 114 - 2 = 738, 480 - 20 = 460: room for the clock and date rows
			assertEquals("[draw] 738,460: Time \u00a7f7:30 \u00a7r- Day\u00a7f 401", clock(9601500L));
			// Text size 2: 427 - 114 - 2 = 311, 240 - 20 = 220
			B3M_Core.textSize = 2;
			assertEquals("[draw] 311,220: Time \u00a7f7:30 \u00a7r- Day\u00a7f 401", clock(9601500L));
			// Negative positions clamp to 2,2. The date row stays 10 below the clock.
			B3M_Core.horizontalPixel = -64;
			B3M_Core.verticalPixel = -64;
			assertEquals("[draw] 2,2: Time \u00a7f7:30 \u00a7r- Day\u00a7f 401\n[draw] 2,12: \u00a7f5 February 0002", draw(9601500L));
		}
		finally
		{
			B3M_Core.horizontalPixel = 4;
			B3M_Core.verticalPixel = 4;
			B3M_Core.textSize = 1;
		}
	}

	@Test
	public void russian() throws Exception
	{
		host.mc.field_71474_y.field_74363_ab = "ru_RU";
		try
		{
			// 18500: 0:30 of day index 1, 2 January of year 1.
			assertEquals("[draw] 4,4: Время \u00a7f0:30 \u00a7r- День\u00a7f 2\n[draw] 4,14: \u00a7f2 января 0001", draw(18500L));
			// System time: day index 425 after the 366 days of 2000 is day 60 of 2001, 1 March.
			B3M_Core.systemTime = "yes";
			// Only the date row is checked here.
			assertTrue(draw(10200000L).endsWith("[draw] 4,14: \u00a7f1 марта 2001"));
		}
		finally
		{
			B3M_Core.systemTime = "no";
			host.mc.field_71474_y.field_74363_ab = "en_US";
		}
	}

	@Test
	public void debugRows() throws Exception
	{
		// F3 toggles the debug screen. The second F3 in finally turns it off again.
		host.runLine("F3");
		host.mc.field_71439_g.field_70177_z = -90f;
		// A pitch of 30 shows as "p: -30.00".
		host.mc.field_71439_g.field_70125_A = 30f;
		B3M_Core.getInstance().setScale(-4);
		B3M_Core.latitude = -33.25f;
		B3M_Core.localOffset = 15f;
		try
		{
			// No clock box while the debug screen is up.
			assertFalse(draw(18500L).contains("[draw]"));
			// Yaw -90: floor(-90 * 4 / 360 + 0.5) & 3 = 3, heading (-90 + 540) % 360 = 90.
			assertEquals("f: 3 (EAST) / 90.00 // p: -30.00", rows.get(4));
			assertEquals("Seed: 20140601", rows.get(5));
			// Row 6 is empty. With the seed hidden, the seed row is dropped and the following rows
			// move up by one.
			assertNull(rows.get(6));
			assertEquals("Time: 00:30 (18500) Day: 2", rows.get(7));
			// A multiplier of -4 is a tick scale of 1 / 4.
			assertEquals("Multiplier: -4 (0.25)", rows.get(8));
			assertEquals("Latitude: -33.25000, LocalOffset: 15.00000", rows.get(12));
			B3M_Core.hideSeed = "yes";
			draw(18500L);
			assertNull(rows.get(5));
			assertEquals("Time: 00:30 (18500) Day: 2", rows.get(6));
		}
		finally
		{
			host.runLine("F3");
			B3M_Core.hideSeed = "no";
			B3M_Core.getInstance().setScale(1);
			B3M_Core.latitude = 23.5f;
			B3M_Core.localOffset = 0f;
		}
	}
}
