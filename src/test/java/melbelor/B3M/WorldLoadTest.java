package melbelor.B3M;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;

import melbelor.B3M.example.ExampleHost;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

import org.junit.BeforeClass;
import org.junit.Test;

public class WorldLoadTest
{
	private static ExampleHost host;
	private static File config;

	@BeforeClass
	public static void setUp() throws Exception
	{
		File dir = Files.createTempDirectory("b3m").toFile();
		config = new File(dir, "config/B3M.cfg");
		config.getParentFile().mkdirs();
		// Written before the host starts, so the first world gets this date with its 12:30.
		Files.write(config.toPath(), "StartDate: 10-3-1 12:30\n".getBytes("UTF-8"));
		host = new ExampleHost(dir, "en_US");
		host.openWorld(1L);
	}

	// Reads the config again, then loads a world of that total and world time as the server's first world.
	private static WorldServer load(String options, long total, long time) throws Exception
	{
		Files.write(config.toPath(), options.getBytes("UTF-8"));
		Settings.loadOptions();
		WorldInfo info = new WorldInfo(1L);
		info.func_82572_b(total);
		info.func_76068_b(time);
		WorldServer world = new WorldServer(host.server, info, new WorldProvider());
		return reload(world);
	}

	private static WorldServer reload(WorldServer world) throws Exception
	{
		// The new world replaces the server's worlds as the only one, at index 0.
		host.server.field_71305_c = new WorldServer[] {world};
		B3M_Core.getInstance().worldData = null;
		host.onServer(() -> MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(world)));
		return world;
	}

	@Test
	public void startDateWithTime()
	{
		// 10 March is day 69: 68 x 24000 + (12.5 h x 3600) / 3.6 - 6000 = 1638500.
		assertEquals(1638500L, host.overworld.func_72820_D());
	}

	@Test
	public void startDateAtDawn() throws Exception
	{
		String options = "SystemTime: no\nStartDate: 10-3-1\nStartOnDawn: yes\nDaylightSaving: no\nLatitude: 0\nLocalOffset: 0\n";
		// Latitude 0 keeps the season at 0.5: 1632000 - round(2100 x 0 - 400) = 1632400.
		assertEquals(1632400L, load(options, 19, 0).func_72820_D());
		// From a total time of 20 the world keeps its time.
		assertEquals(12345L, load(options, 20, 12345).func_72820_D());
	}

	@Test
	public void systemTimeOnLoad() throws Exception
	{
		WorldServer world = load("SystemTime: yes\n", 100, 5000);
		// Day index since 1 January 2000 x 24000 + seconds / 3.6 - 6000.
		long expected = (LocalDate.now().toEpochDay() - LocalDate.of(2000, 1, 1).toEpochDay()) * 24000L + Math.round(LocalTime.now().toSecondOfDay() / 3.6D) - 6000L;
		// A delta of 1 allows for the second changing between the world's read and this one.
		assertEquals(expected, world.func_72820_D(), 1);
		assertEquals(5000L, B3M_Core.worldTime);
		assertEquals(72F, B3M_Core.tickScale, 0F);
		// Loaded again with system time off, the kept time comes back.
		Files.write(config.toPath(), "SystemTime: no\n".getBytes("UTF-8"));
		Settings.loadOptions();
		reload(world);
		assertEquals(5000L, world.func_72820_D());
		assertEquals(0L, B3M_Core.worldTime);
		assertEquals("no", B3M_Core.systemTime);
	}
}
