/*
 * Runs /B3M command lines through the host and compares the chat each prints, captured by Printed,
 * with the static settings it changes. All tests share one host and world opened in setUp. runAt
 * first sets the world time on the server thread, so date and time arithmetic starts from a known
 * tick. Tests that change the multiplier or the enabled flag put them back at the end, because
 * statusAndSystemTime expects multiplier 1 and the other tests expect the mod to be enabled.
 */
package melbelor.B3M;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.util.Arrays;

import melbelor.B3M.example.ExampleHost;
import net.minecraft.world.storage.WorldInfo;

import org.junit.BeforeClass;
import org.junit.Test;

public class CommandTest
{
	private static ExampleHost host;
	/**
	 * The overworld's info: runAt writes its time and setDateAndTime reads the result back.
	 */
	private static WorldInfo info;

	@BeforeClass
	public static void setUp() throws Exception
	{
		host = new ExampleHost(Files.createTempDirectory("b3m").toFile(), "en_US");
		host.openWorld(1L);
		info = host.overworld.func_72912_H();
	}

	// the chat the command line prints
	private static String run(String line) throws Exception
	{
		return Printed.by(() -> host.runLine(line));
	}

	/**
	 * set date and set time compute their result from the current tick, so the time is fixed
	 * before the line runs.
	 */
	private static String runAt(long time, String line) throws Exception
	{
		host.onServer(() -> { info.func_76068_b(time); return null; });
		return run(line);
	}

	@Test
	public void multiplier() throws Exception
	{
		// 72 is the top of the range: 73 is refused with the parser's message, and the value stays
		// at 72.
		assertEquals("[chat] [B3M] Time multiplier is now 72\n", run("/B3M 72"));
		assertEquals(72, B3M_Core.timeMultiplier);
		assertEquals(72f, B3M_Core.tickScale, 0f);
		assertEquals("[chat] The number you have entered (73) is too big, it must be at most 72\n", run("/B3M 73"));
		assertEquals("[chat] 'fast' is not a valid number\n", run("/B3M fast"));
		assertEquals(72, B3M_Core.timeMultiplier);
		// Restores multiplier 1, which the status test expects.
		run("/B3M 1");
	}

	@Test
	public void setOptionClampedAndReset() throws Exception
	{
		assertEquals("[chat] [B3M] Sun Size is now 25.0\n", run("/B3M set SunSize 25"));
		// out of range is refused by the parser, not clamped
		assertEquals("[chat] The number you have entered (50.0) is too big, it must be at most 40.0\n", run("/B3M set SunSize 50"));
		assertEquals(25f, B3M_Core.sunSize, 0f);
		assertEquals("[chat] [B3M] Sun Size is now 10.0\n", run("/B3M set SunSize reset"));
		// lightmap weights split to sum 1
		assertEquals("[chat] [B3M] Lightmap 1 is now 0.7/0.3\n", run("/B3M set UpdateLightmap1 0.3"));
		assertEquals("[chat] [B3M] Lightmap 1 is now 1.0/0.0\n", run("/B3M set UpdateLightmap1 reset"));
		// latitude has no reset
		assertEquals("[chat] 'reset' is not a valid number\n", run("/B3M set Latitude reset"));
		// The refused reset leaves latitude at 23.5, the value it had before the command.
		assertEquals(23.5f, B3M_Core.latitude, 0f);
		// a yes/no option keeps its value for other words
		assertEquals("[chat] [B3M] Darker Nights is now enabled\n", run("/B3M set DarkerNights maybe"));
		assertEquals("[chat] [B3M] Text size is now 2\n", run("/B3M set TextSize 2"));
		assertEquals("[chat] [B3M] Text size is now 1\n", run("/B3M set TextSize reset"));
	}

	@Test
	public void setDateAndTime() throws Exception
	{
		// 2 January is day 2: 24000; 20000 is past midnight, so one day back: 20000
		assertEquals("[chat] [B3M] Date set to 20000\n", runAt(260000L, "/B3M set date 2 1 1"));
		// 15 March is day 74: 73 * 24000 + 1 * 8760000 + 6000
		assertEquals("[chat] [B3M] Date set to 10518000\n", runAt(6000L, "/B3M set date 15 3 2"));
		// year 0: 5000 - 8760000 is negative and wraps a year forward
		assertEquals("[chat] [B3M] Date set to 5000\n", runAt(5000L, "/B3M set date 1 1 0"));
		// 12:30 is 45000 / 3.6 - 6000 = 6500; past midnight adds a day: 240000 + 30500
		assertEquals("[chat] [B3M] Time set to 270500\n", runAt(260000L, "/B3M set time 12 30 0"));
		// 03:00 is 3000 - 6000 = -3000 on day 0, moved a day forward
		assertEquals("[chat] [B3M] Time set to 21000\n", runAt(5000L, "/B3M set time 3 0 0"));
		// The printed value is the one actually written into the world info.
		assertEquals(21000L, info.func_76073_f());
		// Hours run from 0 to 23, so 24 is refused before any time is set.
		assertEquals("[chat] The number you have entered (24) is too big, it must be at most 23\n", run("/B3M set time 24 0 0"));
	}

	@Test
	public void onOffAndRefusals() throws Exception
	{
		// A refusal comes back as a usage error, hence the "Usage:" prefix in front of the mod's
		// message.
		String refused = "[chat] Usage: [B3M] Cannot use command while mod is disabled\n";
		assertEquals("[chat] [B3M] Mod is now disabled\n", run("/B3M off"));
		try
		{
			assertEquals("no", B3M_Core.enabled);
			// Switching off a second time prints nothing, and so does on twice below; /B3M
			// Latitude is also silent rather than refused.
			assertEquals("", run("/B3M off"));
			assertEquals(refused, run("/B3M 5"));
			assertEquals("", run("/B3M Latitude"));
			assertEquals(refused, run("/B3M set SunSize 20"));
			assertEquals(refused, run("/B3M system"));
			assertEquals(refused, run("/B3M"));
			// The refused set left the sun size at 10.
			assertEquals(10f, B3M_Core.sunSize, 0f);
			assertEquals("[chat] [B3M] Mod is now enabled\n", run("/B3M on"));
			assertEquals("", run("/B3M on"));
		}
		finally
		{
			// Re-enables the mod even if an assertion failed, since every other test assumes it is
			// on.
			B3M_Core.enabled = "yes";
		}
	}

	@Test
	public void statusAndSystemTime() throws Exception
	{
		assertEquals("[chat] [B3M] Time multiplier is 1\n", run("/B3M"));
		assertEquals("[chat] [B3M] Game time is now synced with system time\n", run("/B3M system"));
		// already on: nothing
		assertEquals("", run("/B3M system"));
		assertEquals("[chat] [B3M] Game time is synced with system time\n", run("/B3M"));
		// a multiplier leaves system time
		assertEquals("[chat] [B3M] Time multiplier is now 1\n", run("/B3M 1"));
		// Setting a multiplier turns system time back to "no".
		assertEquals("no", B3M_Core.systemTime);
	}

	@Test
	public void tabCompletion()
	{
		// Completion matches by prefix regardless of case and keeps a fixed order: "d" after set
		// also offers the lower-case date subcommand. Past the value argument nothing is offered,
		// and the result is null.
		CommandTimeMultiplier command = new CommandTimeMultiplier();
		assertEquals(Arrays.asList("SunTilt", "SunSize", "SunBrightnessFactor", "SunBrightness"),
				command.func_71516_a(host.player, new String[] {"sun"}));
		assertEquals(Arrays.asList("DaylightSaving", "DarkerNights", "DoesGuiPauseGame", "date"),
				command.func_71516_a(host.player, new String[] {"set", "d"}));
		assertNull(command.func_71516_a(host.player, new String[] {"set", "Latitude", "1", ""}));
	}
}
