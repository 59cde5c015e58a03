/*
 * Drives the client through ticks to check the sync request it sends to the server and the chat
 * notice for a newer version. setUp writes a config, opens a world and registers Counter on the
 * mod channel. Each packet the server receives on that channel then adds to the shared static
 * count. Both tests read and write global mod state, so updateNotice restores what it changes in a
 * finally block.
 */
package melbelor.B3M;

import static org.junit.Assert.*;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import melbelor.B3M.example.ExampleHost;

import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.common.ForgeVersion;

import org.junit.BeforeClass;
import org.junit.Test;

public class ClientTickTest
{
	static ExampleHost host;
	/**
	 * Shared by the tests and the listener, and never reset, so each assertion checks a running
	 * total.
	 */
	static int requests;

	/**
	 * Registered on the mod channel in setUp; each server-side packet on that channel counts as
	 * one sync request.
	 */
	public static class Counter
	{
		@SubscribeEvent
		public void onRequest(FMLNetworkEvent.ServerCustomPacketEvent event)
		{
			requests++;
		}
	}

	@BeforeClass
	public static void setUp() throws Exception
	{
		File dir = Files.createTempDirectory("b3m").toFile();
		new File(dir, "config").mkdirs();
		// These values differ from those set while paused below, so restoring them after leaving
		// the server can be observed.
		Files.write(new File(dir, "config/B3M.cfg").toPath(), "TimeMultiplier: 24\nLatitude: -33.5\nDaylightSaving: no\n".getBytes("UTF-8"));
		host = new ExampleHost(dir, "en_US");
		host.openWorld(1L);
		B3M_Core.channel.register(new Counter());
	}

	@Test
	public void syncRequest() throws Exception
	{
		host.runTicks(30);
		assertEquals(1, requests);
		// Paused (a screen open, the player still in the world): no request, no reset.
		host.mc.field_71462_r = new GuiScreen();
		// Changes made while a screen is open must survive: the latitude check below shows that
		// pausing resets nothing.
		B3M_Core.getInstance().setScale(1);
		B3M_Core.latitude = 10f;
		B3M_Core.daylightSaving = "yes";
		host.runTicks(5);
		assertEquals(1, requests);
		assertEquals(10f, B3M_Core.latitude, 0f);
		// Left the server: the config's values are back and the request re-armed.
		EntityClientPlayerMP player = host.mc.field_71439_g;
		// A null player counts as having left the server; one tick is enough to clear the request
		// flag and reload the config's values.
		host.mc.field_71439_g = null;
		host.runTicks(1);
		assertFalse(B3M_Core.sentSyncRequest);
		assertEquals(24, B3M_Core.timeMultiplier);
		assertEquals(24, B3M_Core.timeMultiplierTemp);
		assertEquals(24f, B3M_Core.tickScale, 0f);
		assertEquals(-33.5f, B3M_Core.latitude, 0f);
		assertEquals("no", B3M_Core.daylightSaving);
		// Joined again: one more request.
		host.mc.field_71439_g = player;
		host.mc.field_71462_r = null;
		host.runTicks(30);
		assertEquals(2, requests);
	}

	@Test
	public void updateNotice() throws Exception
	{
		// Waits for any running version-check thread, so its result cannot overwrite the status
		// and target set below.
		for (Thread thread : Thread.getAllStackTraces().keySet())
		{
			if (thread.getName().equals("B3M Version Check"))
			{
				thread.join();
			}
		}
		Field status = Settings.Version.class.getDeclaredField("status");
		Field target = Settings.Version.class.getDeclaredField("target");
		status.setAccessible(true);
		target.setAccessible(true);
		status.set(null, ForgeVersion.Status.OUTDATED);
		target.set(null, "1.7.10-13");
		boolean sent = B3M_Core.sentSyncRequest;
		// Marks the request as already sent during these three ticks, so they do not add to the
		// count that syncRequest checks.
		B3M_Core.sentSyncRequest = true;
		String printed;
		try
		{
			printed = Printed.by(() -> { host.runTicks(3); return null; });
		}
		finally
		{
			B3M_Core.sentSyncRequest = sent;
			// Puts the status back so OUTDATED does not carry into later ticks.
			status.set(null, ForgeVersion.Status.FAILED);
		}
		assertEquals("[chat] [B3M] " + ModInfo.modName + " version 1.7.10-13 is available", printed.trim());
	}
}
