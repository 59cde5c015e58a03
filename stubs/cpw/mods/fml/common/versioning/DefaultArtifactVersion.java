// Stand-in for the game's cpw.mods.fml.common.versioning.DefaultArtifactVersion, written for B3M's build and tests; not the game's code.
package cpw.mods.fml.common.versioning;

public class DefaultArtifactVersion implements ArtifactVersion {
	private final String version;

	public DefaultArtifactVersion(String version) {
		this.version = version;
	}

	@Override
	public String getVersionString() {
		return version;
	}

	/**
	 * Compares part by part, split at dots and dashes: numbers by value, other parts as text; a missing part counts as 0.
	 */
	@Override
	public int compareTo(ArtifactVersion other) {
		String[] a = version.split("[.-]");
		String[] b = other.getVersionString().split("[.-]");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			String x = i < a.length ? a[i] : "0";
			String y = i < b.length ? b[i] : "0";
			// 1.0-SNAPSHOT sorts after 1.0 here, before it in the game.
			int c = x.matches("\\d+") && y.matches("\\d+") ? Long.compare(Long.parseLong(x), Long.parseLong(y)) : x.compareTo(y);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
