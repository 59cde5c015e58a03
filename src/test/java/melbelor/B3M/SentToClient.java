package melbelor.B3M;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;

import io.netty.buffer.ByteBuf;

/**
 * Keeps the payload of the last packet the channel handed to the client.
 */
public class SentToClient
{
	/**
	 * Overwritten by each packet. It is null until the first one arrives.
	 */
	static ByteBuf last;

	@SubscribeEvent
	public void onPacket(FMLNetworkEvent.ClientCustomPacketEvent event)
	{
		last = event.packet.payload();
	}
}
