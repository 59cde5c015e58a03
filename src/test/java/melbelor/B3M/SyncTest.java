package melbelor.B3M;

import static org.junit.Assert.*;

import cpw.mods.fml.common.network.internal.FMLProxyPacket;

import io.netty.buffer.ByteBuf;

import java.nio.file.Files;

import melbelor.B3M.example.ExampleHost;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Static values of B3M_Core outlive each test, so a test puts back the values the others start
 * from.
 */
public class SyncTest
{
	static ExampleHost host;
	static B3M_Core mod;

	@BeforeClass
	public static void setUp() throws Exception
	{
		host = new ExampleHost(Files.createTempDirectory("b3m").toFile(), "en_US");
		host.openWorld(1L);
		mod = B3M_Core.getInstance();
		// Records each packet sent to the client in SentToClient.last, which the later tests read.
		B3M_Core.channel.register(new SentToClient());
	}

	// From the server to the player, with clean world data; returns what was printed.
	static String send(ByteBuf payload) throws Exception
	{
		// A fresh WorldData, so func_76188_b tells only whether this packet changed anything.
		mod.worldData = new WorldData();
		FMLProxyPacket packet = new FMLProxyPacket(payload, "B3M_CORE");
		return Printed.by(() -> host.onServer(() -> { B3M_Core.channel.sendTo(packet, host.player); return null; }));
	}

	@Test
	public void fullSync() throws Exception
	{
		ByteBuf payload = host.onServer(() -> {
			B3M_Core.timeMultiplier = 24;
			B3M_Core.latitude = 40f;
			B3M_Core.moonLight = "no";
			return PacketHandler.createSyncPacket(1).payload();
		});
		// 35 values of four bytes
		assertEquals(140, payload.readableBytes());
		mod.setScale(1);
		B3M_Core.latitude = 10f;
		B3M_Core.moonLight = "yes";
		String out = send(payload);
		assertEquals(24, B3M_Core.timeMultiplier);
		assertEquals(24f, B3M_Core.tickScale, 0f);
		assertEquals(40f, B3M_Core.latitude, 0f);
		assertEquals("no", B3M_Core.moonLight);
		assertTrue(mod.worldData.func_76188_b());
		assertTrue(out.contains("[chat] [B3M] Time multiplier is now 24"));
		// The same values again: no chat, nothing to save.
		assertFalse(send(payload).contains("[chat]"));
		assertFalse(mod.worldData.func_76188_b());
		// Enabled 2 is no flag, multiplier 100 and latitude 95 are out of range: those keep the
		// client's values, while the moonlight after them still applies.
		ByteBuf bad = payload.copy();
		// Offsets are index x 4: 4 is the second value, 8 the third, 36 the tenth.
		bad.setInt(4, 2);
		bad.setInt(8, 100);
		bad.setFloat(36, 95f);
		mod.setScale(1);
		B3M_Core.enabled = "no";
		B3M_Core.latitude = 10f;
		B3M_Core.moonLight = "yes";
		// finally puts enabled back even if the assert fails, so later tests do not run with the
		// mod off.
		try
		{
			out = send(bad);
			assertEquals("no", B3M_Core.enabled);
		}
		finally
		{
			B3M_Core.enabled = "yes";
		}
		assertEquals(1, B3M_Core.timeMultiplier);
		assertEquals(1f, B3M_Core.tickScale, 0f);
		assertEquals(10f, B3M_Core.latitude, 0f);
		assertEquals("no", B3M_Core.moonLight);
		assertTrue(mod.worldData.func_76188_b());
		assertFalse(out.contains("[chat]"));
		B3M_Core.latitude = 23.5f;
		B3M_Core.moonLight = "yes";
	}

	@Test
	public void rawMultiplier() throws Exception
	{
		mod.setScale(24);
		host.onServer(() -> { mod.setTimeMultiplierRaw(-100); return null; });
		// -100: 1 / 100 of a tick scale, the saved 24 kept; the players get type 2, -100.
		assertEquals(0.01f, B3M_Core.tickScale, 0f);
		assertEquals(-100, B3M_Core.timeMultiplierTemp);
		assertEquals(24, B3M_Core.timeMultiplier);
		assertEquals(8, SentToClient.last.writerIndex());
		assertEquals(2, SentToClient.last.getInt(0));
		assertEquals(-100, SentToClient.last.getInt(4));
		// Copied now, because the packet that resetTimeMultiplier sends replaces
		// SentToClient.last.
		ByteBuf raw = SentToClient.last.copy(0, 8);
		host.onServer(() -> { mod.resetTimeMultiplier(); return null; });
		assertEquals(24f, B3M_Core.tickScale, 0f);
		assertEquals(24, B3M_Core.timeMultiplierTemp);
		assertEquals(24, SentToClient.last.getInt(4));
		// The client applies -100 (type 2 goes down to -2000), not -2001.
		send(raw.copy());
		assertEquals(0.01f, B3M_Core.tickScale, 0f);
		assertEquals(-100, B3M_Core.timeMultiplierTemp);
		assertEquals(24, B3M_Core.timeMultiplier);
		// Back to 24, so the ignored -2001 shows as 24 kept.
		mod.setScaleRaw(24);
		raw.setInt(4, -2001);
		send(raw);
		assertEquals(24f, B3M_Core.tickScale, 0f);
		assertEquals(24, B3M_Core.timeMultiplierTemp);
		mod.setScale(1);
	}

	@Test
	public void syncRequest() throws Exception
	{
		// Sent from the client with the player's own id 1: answered with the full sync.
		SentToClient.last = null;
		B3M_Core.channel.sendToServer(PacketHandler.createSyncPacket(1));
		assertEquals(140, SentToClient.last.writerIndex());
		assertEquals(1, SentToClient.last.getInt(0));
		// Another id: the sender is kicked and gets no answer.
		SentToClient.last = null;
		String out = Printed.by(() -> { B3M_Core.channel.sendToServer(PacketHandler.createSyncPacket(999)); return null; });
		assertNull(SentToClient.last);
		assertTrue(out.contains("[kick] Player: Protocol error, unexpected packet"));
		assertFalse(host.server.func_71203_ab().field_72404_b.contains(host.player));
	}
}
