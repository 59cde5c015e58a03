// Stand-in for the game's net.minecraft.launchwrapper.IClassTransformer, written for B3M's build and tests; not the game's code.
package net.minecraft.launchwrapper;

public interface IClassTransformer {
	byte[] transform(String name, String transformedName, byte[] basicClass);
}
