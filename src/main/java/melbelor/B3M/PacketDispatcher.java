package melbelor.B3M;

import cpw.mods.fml.common.network.internal.FMLProxyPacket;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Static helpers that send an FMLProxyPacket over B3M_Core.channel to one player, all players or
 * the server. They rely on the channel having been set first, as CommonProxy.init does.
 */
public class PacketDispatcher {
	
	public PacketDispatcher(){}
	
	protected static void sendPacketToPlayer(FMLProxyPacket packet, EntityPlayerMP player){
		B3M_Core.channel.sendTo(packet, player);
	}
	
	protected static void sendPacketToAllPlayers(FMLProxyPacket packet){
		B3M_Core.channel.sendToAll(packet);
	}
	
	protected static void sendPacketToServer(FMLProxyPacket packet){
		B3M_Core.channel.sendToServer(packet);
	}
}
