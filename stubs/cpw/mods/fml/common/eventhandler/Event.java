// Stand-in for the game's cpw.mods.fml.common.eventhandler.Event, written for B3M's build and tests; not the game's code.
package cpw.mods.fml.common.eventhandler;

public class Event {
	private boolean canceled;

	public boolean isCancelable() {
		return false;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * Never throws here, unlike the game's, which rejects cancelling a non-cancelable event.
	 */
	public void setCanceled(boolean cancel) {
		canceled = cancel;
	}
}
