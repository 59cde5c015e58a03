// Stand-in for the game's net.minecraft.server.management.ServerConfigurationManager, written for B3M's build and tests; not the game's code.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;

public class ServerConfigurationManager {
	public List field_72404_b = new ArrayList();
}
