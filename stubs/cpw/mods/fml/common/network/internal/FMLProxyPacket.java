// Stand-in for the game's cpw.mods.fml.common.network.internal.FMLProxyPacket, written for B3M's build and tests; not the game's code.
package cpw.mods.fml.common.network.internal;

import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;

public class FMLProxyPacket {
	private final ByteBuf payload;
	private final String channel;
	private Side target;

	public FMLProxyPacket(ByteBuf payload, String channel) {
		this.payload = payload;
		this.channel = channel;
	}

	public String channel() {
		return channel;
	}

	public ByteBuf payload() {
		return payload;
	}

	/**
	 * The side the packet was delivered to; null until it is delivered.
	 */
	public Side getTarget() {
		return target;
	}

	public void setTarget(Side target) {
		this.target = target;
	}
}
