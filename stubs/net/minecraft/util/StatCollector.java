// Stand-in for the game's net.minecraft.util.StatCollector, written for B3M's build and tests; not the game's code.
package net.minecraft.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.minecraft.client.Minecraft;

public class StatCollector {
	private static final Map<String, Map<String, String>> languages = new HashMap<String, Map<String, String>>();

	/**
	 * The text for the key in the client's language (en_US without a client), or the key itself when no lang file has it.
	 */
	public static synchronized String func_74838_a(String key) {
		Minecraft mc = Minecraft.func_71410_x();
		String language = mc == null ? "en_US" : mc.field_71474_y.field_74363_ab;
		Map<String, String> table = languages.get(language);
		if (table == null) {
			table = load(language);
			languages.put(language, table);
		}
		String value = table.get(key);
		return value == null ? key : value;
	}

	/**
	 * Reads assets/<domain>/lang/<language>.lang of every domain in every assets folder on the classpath.
	 */
	private static Map<String, String> load(String language) {
		Map<String, String> table = new HashMap<String, String>();
		String file = "/lang/" + language + ".lang";
		try {
			// Unlike the game, which loads lang files through its resource manager and resource
			// packs, this stub reads them straight off the classpath. The table built the first
			// time a language is used is cached here and never reloaded.
			Enumeration<URL> roots = StatCollector.class.getClassLoader().getResources("assets");
			while (roots.hasMoreElements()) {
				URL root = roots.nextElement();
				if (root.getProtocol().equals("jar")) {
					JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
					for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
						JarEntry entry = entries.nextElement();
						String name = entry.getName();
						if (name.startsWith("assets/") && name.endsWith(file) && name.indexOf('/', 7) == name.length() - file.length()) {
							read(jar.getInputStream(entry), table);
						}
					}
				} else {
					File[] domains = new File(root.toURI()).listFiles();
					if (domains != null) {
						for (File domain : domains) {
							File lang = new File(domain, file);
							if (lang.isFile()) {
								read(new FileInputStream(lang), table);
							}
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return table;
	}

	private static void read(InputStream stream, Map<String, String> table) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				int split = line.indexOf('=');
				if (!line.startsWith("#") && split > 0) {
					table.put(line.substring(0, split), line.substring(split + 1));
				}
			}
		} finally {
			reader.close();
		}
	}
}
