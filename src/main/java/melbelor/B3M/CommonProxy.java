/*
 * init creates the event-driven network channel B3M_CORE on B3M_Core and attaches a PacketHandler
 * to it.
 */
package melbelor.B3M;

import cpw.mods.fml.common.network.NetworkRegistry;

public class CommonProxy {
	
	public void init(){
		B3M_Core.channel = NetworkRegistry.INSTANCE.newEventDrivenChannel("B3M_CORE");
		B3M_Core.channel.register(new PacketHandler());
	}

	public void registerRenderers() {
	}
}
