/*
 * Declares a loading plugin that hands FML one class transformer and keeps the data FML injects in
 * static fields for this package; every other hook returns null, supplying nothing.
 */
package melbelor.B3M.core;

import cpw.mods.fml.relauncher.IFMLLoadingPlugin;

import java.io.File;
import java.util.Map;

@IFMLLoadingPlugin.MCVersion("1.7.10")
@IFMLLoadingPlugin.TransformerExclusions({"melbelor.B3M.core"})
@IFMLLoadingPlugin.SortingIndex(2000)
public class B3M_CorePlugin implements IFMLLoadingPlugin 
{
	protected static File location;
	protected static boolean obfuscated;
		
	@Override
	public String[] getASMTransformerClass() 
	{
		return new String[]{"melbelor.B3M.core.B3M_Transformer"};
	}

	@Override
	public String getModContainerClass() 
	{
		return null;
	}

	@Override
	public String getSetupClass() 
	{
		return null;
	}

	@Override
	public void injectData(Map<String, Object> data) 
	{
		// Both values are cast straight from the map, so these keys must be present with these
		// types.
		location = (File) data.get("coremodLocation");
		obfuscated = (Boolean) data.get("runtimeDeobfuscationEnabled");
	}

	@Override
	public String getAccessTransformerClass() 
	{
		return null;
	}
}
