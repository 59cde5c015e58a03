package melbelor.B3M;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;

import melbelor.B3M.example.ExampleHost;
import net.minecraft.world.storage.WorldInfo;

import org.junit.BeforeClass;
import org.junit.Test;

public class TimeTest
{
	private static ExampleHost host;
	private static WorldInfo info;

	@BeforeClass
	public static void setUp() throws Exception
	{
		host = new ExampleHost(Files.createTempDirectory("b3m").toFile(), "en_US");
		host.openWorld(1L);
		info = host.overworld.func_72912_H();
	}

	private static long time()
	{
		return info.func_76073_f();
	}

	private static void setTime(long time) throws Exception
	{
		host.onServer(() -> { info.func_76068_b(time); return null; });
	}

	// Moves the world clock by the ticks the clock should move in the given game ticks.
	private static void assertMoves(long expected, int ticks) throws Exception
	{
		long start = time();
		host.runTicks(ticks);
		assertEquals(expected, time() - start);
	}

	// The clock's own time: day index since 1 January 2000 x 24000 + seconds / 3.6 - 6000.
	private static long systemTime()
	{
		// Noon of 1 January 2000: 0 + 43200 / 3.6 - 6000 = 6000.
		return (LocalDate.now().toEpochDay() - LocalDate.of(2000, 1, 1).toEpochDay()) * 24000L + Math.round(LocalTime.now().toSecondOfDay() / 3.6D) - 6000L;
	}

	@Test
	public void multiplierPace() throws Exception
	{
		host.runLine("/B3M 1");
		// At 1 the clock follows the game tick for tick.
		assertMoves(10, 10);
		// 72: one tick in 72, so 143 game ticks move it once.
		host.runLine("/B3M 72");
		assertMoves(1, 143);
		// The 144th game tick completes the second 72, so the one step falls on it.
		assertMoves(1, 1);
		// -4: four ticks each game tick.
		host.runLine("/B3M -4");
		assertMoves(40, 10);
		host.runLine("/B3M 0");
		assertMoves(0, 10);
		// Mod off: the game's pace at any multiplier.
		host.runLine("/B3M off");
		assertMoves(10, 10);
		host.runLine("/B3M on");
		host.runLine("/B3M 1");
		assertEquals(time() + 1, host.mod.tickS(host.overworld, time()));
	}

	@Test
	public void systemTimeOnAndOff() throws Exception
	{
		host.runLine("/B3M 1");
		setTime(50000);
		host.runLine("/B3M system");
		// A delta of 1 allows for the clock's second changing between the two reads.
		assertEquals(systemTime(), time(), 1);
		assertEquals(50000L, B3M_Core.worldTime);
		// 86400 s / 3.6 makes 24000 ticks a real day, against 1728000 game ticks at 20 a second:
		// one in 72.
		assertEquals(72F, B3M_Core.tickScale, 0F);
		host.runTicks(5);
		assertEquals(systemTime(), time(), 1);
		// Sleeping leaves the clock's time as it is.
		long before = time();
		host.runLine("sleep");
		assertEquals(before, time());
		// Leaving system time brings the kept world time back.
		host.runLine("/B3M 1");
		assertEquals(50000L, time());
		assertEquals(0L, B3M_Core.worldTime);
		assertEquals("no", B3M_Core.systemTime);
		assertEquals(1F, B3M_Core.tickScale, 0F);
	}

	@Test
	public void dawnAfterSleep() throws Exception
	{
		host.runLine("/B3M set DaylightSaving no");
		host.runLine("/B3M set VariableSunDeclination no");
		host.runLine("/B3M set LocalOffset 0");
		// Day 1 (30500) wakes on day 2: 48000 - round(2100 * (1 - 0.5 * 2) - 400) = 48400.
		setTime(30500);
		host.runLine("sleep");
		assertEquals(48400L, time());
		// A local offset of 15 degrees moves it 15 / -0.015 = -1000 ticks.
		host.runLine("/B3M set LocalOffset 15");
		setTime(30500);
		host.runLine("sleep");
		assertEquals(47400L, time());
		host.runLine("/B3M set LocalOffset 0");
		// Mod off: the game's next multiple of 24000.
		host.runLine("/B3M off");
		setTime(30500);
		host.runLine("sleep");
		assertEquals(48000L, time());
		host.runLine("/B3M on");
	}

	@Test
	public void weatherAtClockPace() throws Exception
	{
		// One game tick at 1 empties the carried fraction.
		host.runLine("/B3M 1");
		host.runTicks(1);
		host.runLine("/B3M 72");
		host.onServer(() -> { info.func_76080_g(1000); info.func_76090_f(1000); info.func_76084_b(false); return null; });
		host.runTicks(144);
		// 144 game ticks at 72 move the clock 2, and both countdowns drop by that 2.
		assertEquals(998, info.func_76083_p());
		assertEquals(998, info.func_76071_n());
		// At -4 a countdown of 3 runs out in one tick and rain starts.
		host.runLine("/B3M -4");
		host.onServer(() -> { info.func_76080_g(3); return null; });
		host.runTicks(1);
		assertTrue(info.func_76059_o());
		host.runLine("/B3M 1");
	}
}
