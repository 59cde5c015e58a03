// Stand-in for the game's cpw.mods.fml.common.event.FMLInitializationEvent, written for B3M's build and tests; not the game's code.
package cpw.mods.fml.common.event;

public class FMLInitializationEvent {
}
