package melbelor.B3M;

import static org.junit.Assert.*;

import java.nio.file.Files;

import melbelor.B3M.example.ExampleHost;
import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.WorldInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tests share one world. The angle is a fraction of a full turn, and every test below starts
 * from the equinox set-up.
 */
public class SkyTest
{
	private static ExampleHost host;
	private static B3M_Core mod;
	private static World world;

	@BeforeClass
	public static void setUp() throws Exception
	{
		host = new ExampleHost(Files.createTempDirectory("b3m").toFile(), "en_US");
		host.openWorld(1L);
		mod = host.mod;
		world = mod.world;
	}

	// An equinox all year (fixed declination 0), no clock shifts, latitude 23.5.
	@Before
	public void equinox()
	{
		B3M_Core.enabled = "yes";
		B3M_Core.variableSunDeclination = "no";
		B3M_Core.sunTilt = 0F;
		B3M_Core.daylightSaving = "no";
		B3M_Core.localOffset = 0F;
		B3M_Core.latitude = 23.5F;
	}

	/**
	 * Sets the world time and reads the angle with a partial tick of 0.
	 */
	private static float at(long time)
	{
		world.func_72912_H().func_76068_b(time);
		return mod.getCelestialAngle(0F);
	}

	@Test
	public void noonHeightAndBrightness()
	{
		// Noon (tick 6000): 90 - 23.5.
		assertEquals(66.5F, mod.getSunHeightAngle(at(6000)), 1e-3F);
		// 09:00 and 15:00 are 45 degrees from noon: sin h = cos 23.5 x cos 45.
		double sinH = Math.cos(Math.toRadians(23.5)) * Math.cos(Math.PI / 4);
		float before = mod.getModdedCelestialAngle(world, 3000, 0F);
		float after = mod.getModdedCelestialAngle(world, 9000, 0F);
		assertEquals(sinH, Math.cos(2 * Math.PI * before), 1e-5);
		assertEquals(sinH, Math.cos(2 * Math.PI * after), 1e-5);
		// Morning in the second half of the turn, afternoon in the first, as the game's angle.
		assertTrue(before > 0.5F && after < 0.5F);
		// The sun is symmetric about noon, so the two angles add up to one turn.
		assertEquals(1F, before + after, 1e-5F);
	}

	@Test
	public void headingAtSunriseAndSunset()
	{
		at(0);
		// Sunrise faces heading 180. At sunset the heading may come out as 360, hence the modulo.
		assertEquals(180F, mod.getSunHeading(0F), 1e-3F);
		at(12000);
		assertEquals(0F, mod.getSunHeading(0F) % 360F, 1e-3F);
	}

	@Test
	public void declination()
	{
		// Season vector + 10 / 365 is 0.5 on day 172.5 (vector 0, June) and 1 on day 355 (vector 1, December).
		B3M_Core.variableSunDeclination = "yes";
		// The tilt has the opposite sign to the declination, hence the negation.
		assertEquals(23.5F, -mod.getSunTilt(172L * 24000L + 6000L, 0F), 1e-3F);
		assertEquals(-23.5F, -mod.getSunTilt(355L * 24000L - 6000L, 0F), 1e-3F);
		B3M_Core.variableSunDeclination = "no";
		B3M_Core.sunTilt = 10F;
		// A fixed tilt ignores the time of year.
		assertEquals(-10F, -mod.getSunTilt(172L * 24000L + 6000L, 0F), 0F);
	}

	@Test
	public void moonPhases()
	{
		// A month of 365 / 12.37 days: full at 0, new half a month later.
		long month = Math.round(365D / 12.37D * 24000D);
		assertEquals(0, mod.getMoonPhase(0));
		assertEquals(1F, mod.getCurrentMoonPhaseFactor(0), 0F);
		// One tick past the quarter lands on phase 2, so eight phases make a month.
		assertEquals(2, mod.getMoonPhase(month / 4 + 1));
		assertEquals(0.5F, mod.getCurrentMoonPhaseFactor(month / 4), 1e-4F);
		assertEquals(4, mod.getMoonPhase(month / 2 + 1));
		assertEquals(0F, mod.getCurrentMoonPhaseFactor(month / 2), 1e-6F);
		// Mod off: the game's phase by day and its table.
		B3M_Core.enabled = "no";
		// 5 days and 100 ticks give the game's phase 5, with factor 0.25 from its table.
		assertEquals(5, mod.getMoonPhase(5 * 24000L + 100));
		assertEquals(0.25F, mod.getCurrentMoonPhaseFactor(5 * 24000L + 100), 0F);
	}

	@Test
	public void providerFallbacks()
	{
		// For another dimension both methods fall back to the provider's own angle.
		WorldProvider nether = new WorldProvider();
		nether.field_76574_g = -1;
		World other = new WorldServer(host.server, new WorldInfo(1L), nether);
		float game = nether.func_76563_a(3000, 0.5F);
		assertEquals(game, mod.getCelestialAngle(other, 3000, 0.5F), 0F);
		assertEquals(game, mod.getModdedCelestialAngle(other, 3000, 0.5F), 0F);
		B3M_Core.enabled = "no";
		// With the mod off, the overworld gives the same angle as the game.
		assertEquals(game, mod.getCelestialAngle(world, 3000, 0.5F), 0F);
		assertEquals(game, mod.getModdedCelestialAngle(world, 3000, 0.5F), 0F);
	}
}
