// Stand-in for the game's cpw.mods.fml.common.event.FMLPreInitializationEvent, written for B3M's build and tests; not the game's code.
package cpw.mods.fml.common.event;

import cpw.mods.fml.relauncher.Side;

public class FMLPreInitializationEvent {
	private final Side side;

	public FMLPreInitializationEvent(Side side) {
		this.side = side;
	}

	public Side getSide() {
		return side;
	}
}
