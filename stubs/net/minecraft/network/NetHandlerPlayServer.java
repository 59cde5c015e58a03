// Stand-in for the game's net.minecraft.network.NetHandlerPlayServer, written for B3M's build and tests; not the game's code.
package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public class NetHandlerPlayServer implements INetHandler {
	public final EntityPlayerMP field_147369_b;
	private final MinecraftServer server;

	public NetHandlerPlayServer(MinecraftServer server, EntityPlayerMP player) {
		this.server = server;
		this.field_147369_b = player;
		player.field_71135_a = this;
	}

	/**
	 * Kicks the player: prints the reason and takes the player off the server's player list.
	 */
	public void func_147360_c(String reason) {
		System.out.println("[kick] " + field_147369_b.func_70005_c_() + ": " + reason);
		server.func_71203_ab().field_72404_b.remove(field_147369_b);
	}
}
