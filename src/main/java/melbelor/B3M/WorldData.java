/*
 * Bridges the static settings held in B3M_Core and the world's saved data. WorldData has no
 * instance fields of its own: get looks up the stored instance under the fixed key B3M, creating
 * and registering one when none exists. func_76184_a copies each present NBT key into B3M_Core
 * with range limits, and func_76187_b writes every setting back unconditionally. Keys absent from
 * the compound leave the current B3M_Core values untouched, so values set elsewhere survive
 * loading an older save.
 */
package melbelor.B3M;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;

public class WorldData extends WorldSavedData
{
	private static final String id = "B3M";
	
	public WorldData()
	{
		super(id);
	}

	public WorldData(final String identifier)
	{
		super(identifier);
	}

	public static WorldData get(final World world)
	{
		WorldData data = (WorldData) world.func_72943_a(WorldData.class, id);
		// A null lookup means nothing is stored yet; the fresh instance is registered under the
		// same key so later calls find it.
		if (data == null)
		{
			data = new WorldData();
			world.func_72823_a(id, data);
		}
		return data;
	}

	@Override
	public void func_76184_a(NBTTagCompound nbtCompound)
	{
		if (nbtCompound.func_74764_b("TimeMultiplier"))
		{
			int timeMultiplier = nbtCompound.func_74762_e("TimeMultiplier");
			// Values above 72 are capped at 72. Negative values slow time down: -4 gives tickScale
			// 1/4 = 0.25, with -20 (0.05) as the floor. A value of 0 sets tickScale to 0.
			if (timeMultiplier > 72)
			{
				timeMultiplier = 72;
				B3M_Core.tickScale = 72f;
			}
			else if (timeMultiplier < 0)
			{
				if (timeMultiplier < -20)
				{
					timeMultiplier = -20;
				}
				B3M_Core.tickScale = 1f / (timeMultiplier * -1);
			}
			else
			{
				B3M_Core.tickScale = timeMultiplier;
			}
			// Both fields receive the clamped value, not the raw stored one.
			B3M_Core.timeMultiplier = timeMultiplier;
			B3M_Core.timeMultiplierTemp = timeMultiplier;
		}
		if (nbtCompound.func_74764_b("SystemTime"))
		{
			String v = nbtCompound.func_74779_i("SystemTime");
			B3M_Core.systemTime = Settings.parseOption(v, B3M_Core.systemTime);
		}
		if (nbtCompound.func_74764_b("WorldTime"))
		{
			long v = nbtCompound.func_74763_f("WorldTime");
			B3M_Core.worldTime = v;
		}
		if (nbtCompound.func_74764_b("VariableSunDeclination"))
		{
			String v = nbtCompound.func_74779_i("VariableSunDeclination");
			B3M_Core.variableSunDeclination = Settings.parseOption(v, B3M_Core.variableSunDeclination);
		}
		if (nbtCompound.func_74764_b("DaylightSaving"))
		{
			String v = nbtCompound.func_74779_i("DaylightSaving");
			B3M_Core.daylightSaving = Settings.parseOption(v, B3M_Core.daylightSaving);
		}
		if (nbtCompound.func_74764_b("StartYear"))
		{
			int i = nbtCompound.func_74762_e("StartYear");
			B3M_Core.startYear = minmax(i, 1, 9500);
		}
		if (nbtCompound.func_74764_b("SunTilt"))
		{
			float f = nbtCompound.func_74760_g("SunTilt");
			B3M_Core.sunTilt = minmax(f, -23.5f, 23.5f);
		}
		if (nbtCompound.func_74764_b("SeasonLength"))
		{
			float f = nbtCompound.func_74760_g("SeasonLength");
			B3M_Core.seasonLength = minmax(f, 7f, 91.5f);
		}
		if (nbtCompound.func_74764_b("Latitude"))
		{
			float f = nbtCompound.func_74760_g("Latitude");
			B3M_Core.latitude = minmax(f, -90f, 90f);
		}
		if (nbtCompound.func_74764_b("LocalOffset"))
		{
			float f = nbtCompound.func_74760_g("LocalOffset");
			B3M_Core.localOffset = minmax(f, -90f, 90f);
		}
	}

	@Override
	public void func_76187_b(NBTTagCompound nbtCompound) 
	{
		// Values are written without clamping; the ranges are only enforced when reading back.
		nbtCompound.func_74768_a("TimeMultiplier", B3M_Core.timeMultiplier);
		nbtCompound.func_74778_a("SystemTime", B3M_Core.systemTime);
		nbtCompound.func_74772_a("WorldTime", B3M_Core.worldTime);
		nbtCompound.func_74776_a("Latitude", B3M_Core.latitude);
		nbtCompound.func_74776_a("LocalOffset", B3M_Core.localOffset);
		nbtCompound.func_74778_a("VariableSunDeclination", B3M_Core.variableSunDeclination);
		nbtCompound.func_74778_a("DaylightSaving", B3M_Core.daylightSaving);
		nbtCompound.func_74768_a("StartYear", B3M_Core.startYear);
		nbtCompound.func_74776_a("SunTilt", B3M_Core.sunTilt);
		nbtCompound.func_74776_a("SeasonLength", B3M_Core.seasonLength);
	}
	
	/**
	 * Returns max above the range and min below it; NaN fails both comparisons and comes back
	 * unchanged.
	 */
	private static float minmax(float value, float min, float max)
	{
		if (value > max)
		{
			value = max;
		}
		else if (value < min)
		{
			value = min;
		}
		return value;
	}
	
	/**
	 * Integer twin of the float version, used for StartYear, so 12000 becomes 9500.
	 */
	private static int minmax(int value, int min, int max)
	{
		if (value > max)
		{
			value = max;
		}
		else if (value < min)
		{
			value = min;
		}
		return value;
	}
}
