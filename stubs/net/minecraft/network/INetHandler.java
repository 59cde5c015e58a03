// Stand-in for the game's net.minecraft.network.INetHandler, written for B3M's build and tests; not the game's code.
package net.minecraft.network;

public interface INetHandler {
}
