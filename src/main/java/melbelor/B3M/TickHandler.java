/*
 * Drives per-frame client work at the end of each client tick. While no screen is open it calls
 * B3M_Core's onTickInGame. When a screen is open and no player exists, it resets a pending sync
 * request and restores default settings.
 */
package melbelor.B3M;

import cpw.mods.fml.client.FMLClientHandler;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

@SideOnly(Side.CLIENT)
public class TickHandler {

	private Minecraft mc;

	public TickHandler() {
		if (FMLCommonHandler.instance().getEffectiveSide().isClient()) {
			this.mc = FMLClientHandler.instance().getClient();
		}
	}

	@SubscribeEvent
	public void onTick(TickEvent.ClientTickEvent event) {
		if (event.phase.equals(TickEvent.Phase.START)) {
			return;
		}

		GuiScreen guiscreen = this.mc.field_71462_r;

		if (guiscreen == null) {
			B3M_Core.getInstance().onTickInGame();
		} else if (this.mc.field_71439_g == null && B3M_Core.sentSyncRequest) {
			B3M_Core.sentSyncRequest = false;
			Settings.setDefaults();
		}
	}
}
