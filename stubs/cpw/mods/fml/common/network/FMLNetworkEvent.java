// Stand-in for the game's cpw.mods.fml.common.network.FMLNetworkEvent, written for B3M's build and tests; not the game's code.
package cpw.mods.fml.common.network;

import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;

import net.minecraft.network.INetHandler;

public class FMLNetworkEvent extends Event {
	public final FMLProxyPacket packet;
	public final INetHandler handler;

	protected FMLNetworkEvent(FMLProxyPacket packet, INetHandler handler) {
		this.packet = packet;
		this.handler = handler;
	}

	public static class ServerCustomPacketEvent extends FMLNetworkEvent {
		public ServerCustomPacketEvent(FMLProxyPacket packet, INetHandler handler) {
			super(packet, handler);
		}
	}

	public static class ClientCustomPacketEvent extends FMLNetworkEvent {
		public ClientCustomPacketEvent(FMLProxyPacket packet, INetHandler handler) {
			super(packet, handler);
		}
	}
}
