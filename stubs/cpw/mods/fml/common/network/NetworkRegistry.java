// Stand-in for the game's cpw.mods.fml.common.network.NetworkRegistry, written for B3M's build and tests; not the game's code.
package cpw.mods.fml.common.network;

public enum NetworkRegistry {
	INSTANCE;

	/**
	 * Every channel here is a loopback: what it sends comes back to its own handlers.
	 */
	public FMLEventChannel newEventDrivenChannel(String name) {
		// The name is ignored here, unlike the game's, which registers it.
		return new FMLEventChannel();
	}
}
