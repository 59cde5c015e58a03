// Stand-in for the game's cpw.mods.fml.relauncher.Side, written for B3M's build and tests; not the game's code.
package cpw.mods.fml.relauncher;

public enum Side {
	CLIENT, SERVER;

	public boolean isClient() {
		return this == CLIENT;
	}

	public boolean isServer() {
		return this == SERVER;
	}
}
