// Stand-in for the game's cpw.mods.fml.common.versioning.ArtifactVersion, written for B3M's build and tests; not the game's code.
package cpw.mods.fml.common.versioning;

public interface ArtifactVersion extends Comparable<ArtifactVersion> {
	String getVersionString();
}
