/*
 * On the client, extends the common setup by registering the HUD overlay on the Forge bus and a
 * TickHandler on the FML bus.
 */
package melbelor.B3M;

import cpw.mods.fml.common.FMLCommonHandler;

import net.minecraftforge.common.MinecraftForge;

public class ClientProxy extends CommonProxy {
	@Override
	public void init(){
		super.init();
		
		MinecraftForge.EVENT_BUS.register(new B3M_GuiIngame(B3M_Core.mc));
		FMLCommonHandler.instance().bus().register(new TickHandler());
	}

	@Override
	public void registerRenderers(){

	}
}
