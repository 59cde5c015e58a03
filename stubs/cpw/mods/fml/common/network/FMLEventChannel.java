// Stand-in for the game's cpw.mods.fml.common.network.FMLEventChannel, written for B3M's build and tests; not the game's code.
package cpw.mods.fml.common.network;

import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import cpw.mods.fml.relauncher.Side;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.INetHandler;
import net.minecraft.server.MinecraftServer;

/**
 * Hands each packet to this channel's own handlers on a network thread of the receiving side and waits for them.
 */
public class FMLEventChannel {
	private final EventBus bus = new EventBus();

	FMLEventChannel() {}

	public void register(Object handler) {
		bus.register(handler);
	}

	/**
	 * The player is ignored: the packet returns to this channel's client handlers, not over the
	 * network as in the game.
	 */
	public void sendTo(FMLProxyPacket packet, EntityPlayerMP player) {
		deliver(new FMLNetworkEvent.ClientCustomPacketEvent(copy(packet, Side.CLIENT), null), "Netty Client IO #1");
	}

	public void sendToAll(FMLProxyPacket packet) {
		deliver(new FMLNetworkEvent.ClientCustomPacketEvent(copy(packet, Side.CLIENT), null), "Netty Client IO #1");
	}

	/**
	 * The sender is the first connected player of the running server.
	 */
	public void sendToServer(FMLProxyPacket packet) {
		MinecraftServer server = MinecraftServer.func_71276_C();
		List players = server == null ? null : server.func_71203_ab().field_72404_b;
		INetHandler handler = players == null || players.isEmpty() ? null : ((EntityPlayerMP) players.get(0)).field_71135_a;
		deliver(new FMLNetworkEvent.ServerCustomPacketEvent(copy(packet, Side.SERVER), handler), "Netty Server IO #1");
	}

	private static FMLProxyPacket copy(FMLProxyPacket packet, Side target) {
		FMLProxyPacket copy = new FMLProxyPacket(packet.payload().copy(), packet.channel());
		copy.setTarget(target);
		return copy;
	}

	private void deliver(final Event event, String threadName) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				bus.post(event);
			}
		}, threadName);
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
