/*
 * Calls ModAPI setters and checks the static settings, the saved world data and the packet sent to
 * the client. SentToClient is registered on the channel in setUp and keeps the last client-bound
 * payload, so a null there means nothing was sent. The multiplier, latitude and offset setters run
 * on the server thread through onServer. The size setters are called directly.
 */
package melbelor.B3M;

import static org.junit.Assert.*;

import java.nio.file.Files;

import melbelor.B3M.example.ExampleHost;

import org.junit.BeforeClass;
import org.junit.Test;

public class ModAPITest
{
	static ExampleHost host;
	static B3M_Core mod;

	@BeforeClass
	public static void setUp() throws Exception
	{
		host = new ExampleHost(Files.createTempDirectory("b3m").toFile(), "en_US");
		host.openWorld(1L);
		mod = B3M_Core.getInstance();
		B3M_Core.channel.register(new SentToClient());
	}

	@Test
	public void settersNeedWorldData() throws Exception
	{
		// Kept so the finally block can restore it.
		WorldData data = mod.worldData;
		// With no world data, every setter here leaves the defaults in place and sends nothing, as
		// the assertions below show.
		mod.worldData = null;
		SentToClient.last = null;
		try
		{
			host.onServer(() -> {
				ModAPI.setTimeMultiplier(24);
				ModAPI.setTimeMultiplierRaw(-4);
				ModAPI.resetTimeMultiplier();
				ModAPI.setLatitude(50f);
				ModAPI.setLocalOffset(15f);
				return null;
			});
		}
		finally
		{
			mod.worldData = data;
		}
		assertEquals(1, B3M_Core.timeMultiplier);
		assertEquals(1, B3M_Core.timeMultiplierTemp);
		assertEquals(1f, B3M_Core.tickScale, 0f);
		assertEquals(23.5f, B3M_Core.latitude, 0f);
		assertEquals(0f, B3M_Core.localOffset, 0f);
		assertNull(SentToClient.last);
	}

	@Test
	public void settersWithWorldData() throws Exception
	{
		// A fresh WorldData, so the dirty flag reflects only this call.
		mod.worldData = new WorldData();
		host.onServer(() -> { ModAPI.setTimeMultiplier(-4); return null; });
		// -4: tick scale 1 / 4, saved, and the full sync (type 1, multiplier at byte 8) sent.
		assertEquals(-4, ModAPI.getTimeMultiplier());
		assertEquals(-4, B3M_Core.timeMultiplierTemp);
		assertEquals(0.25f, B3M_Core.tickScale, 0f);
		assertTrue(mod.worldData.func_76188_b());
		// -4 means a quarter speed: tick scale 1 / 4 = 0.25.
		assertEquals(1, SentToClient.last.getInt(0));
		assertEquals(-4, SentToClient.last.getInt(8));
		// Clamped to -90..90 and sent: latitude at byte 36, local offset at 40.
		host.onServer(() -> { ModAPI.setLatitude(120f); return null; });
		assertEquals(90f, B3M_Core.latitude, 0f);
		assertEquals(90f, SentToClient.last.getFloat(36), 0f);
		// Local offset is clamped to the same -90..90 range.
		host.onServer(() -> { ModAPI.setLatitude(-95f); ModAPI.setLocalOffset(-100f); return null; });
		assertEquals(-90f, B3M_Core.latitude, 0f);
		assertEquals(-90f, B3M_Core.localOffset, 0f);
		assertEquals(-90f, SentToClient.last.getFloat(36), 0f);
		assertEquals(-90f, SentToClient.last.getFloat(40), 0f);
		// Restores the defaults the other tests expect.
		mod.setScale(1);
		B3M_Core.latitude = 23.5f;
		B3M_Core.localOffset = 0f;
	}

	@Test
	public void celestialSizes()
	{
		// Clamped to 10..40.
		ModAPI.setDefaultSunSize(5f);
		assertEquals(10f, B3M_Core.sunSize, 0f);
		ModAPI.setDefaultSunSize(50f);
		assertEquals(40f, B3M_Core.sunSize, 0f);
		ModAPI.setDefaultSunSize(25f);
		assertEquals(25f, B3M_Core.sunSize, 0f);
		ModAPI.setDefaultMoonSize(5f);
		assertEquals(10f, B3M_Core.moonSize, 0f);
		ModAPI.setDefaultMoonSize(50f);
		assertEquals(40f, B3M_Core.moonSize, 0f);
		// Back to the defaults that the drawing tests assume.
		B3M_Core.sunSize = 10f;
		B3M_Core.moonSize = 10f;
	}
}
