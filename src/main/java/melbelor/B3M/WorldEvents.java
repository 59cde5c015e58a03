/*
 * Reacts to world load and unload for the world whose field_73011_w.field_76574_g is 0, keeping
 * B3M_Core's world and saved-data references in step with it. On a server-side load, while
 * func_82737_E() is below 20, it may move the clock to the start date or to a computed dawn. It
 * then starts system time or resets world time. On unload it drops both references and may save
 * options.
 */
package melbelor.B3M;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;

import net.minecraftforge.event.world.WorldEvent;

public class WorldEvents
{
	@SubscribeEvent
	public void onWorldLoad(WorldEvent.Load event)
	{
		if (event.world.field_73011_w.field_76574_g == 0)
		{
			B3M_Core.getInstance().world = event.world;
			// Fetched only when not already cached, so repeated loads reuse one instance until
			// unload clears it.
			if(B3M_Core.getInstance().worldData == null)
			{
				B3M_Core.getInstance().worldData = WorldData.get(event.world);
				B3M_Core.getInstance().worldData.func_76185_a();
			}
			if(!B3M_Core.isModEnabled())
			{
				return;
			}
			if (FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER)
			{
				if(event.world.func_82737_E() < 20L)
				{
					if(B3M_Core.startDate > 0L)
					{
						if(Settings.shouldOverrideDawn())
						{
							event.world.func_72912_H().func_76068_b(B3M_Core.startDate);
						}
						else
						{
							if(B3M_Core.variableSunDeclination.equalsIgnoreCase("yes") && B3M_Core.startOnDawn.equalsIgnoreCase("yes"))
							{
								event.world.func_72912_H().func_76068_b(getDawnTime(B3M_Core.startDate));
							}
						}
					}
					else
					{
						if(B3M_Core.variableSunDeclination.equalsIgnoreCase("yes") && B3M_Core.startOnDawn.equalsIgnoreCase("yes"))
						{
							event.world.func_72912_H().func_76068_b(getDawnTime(event.world.func_72912_H().func_82573_f()));
						}
					}
				}
				// Runs on every server-side load, not just while func_82737_E() is below 20.
				if(B3M_Core.systemTime.equalsIgnoreCase("yes"))
				{
					B3M_Core.getInstance().initSystemTime(FMLCommonHandler.instance().getMinecraftServerInstance().field_71305_c[0]);
				}
				else if(B3M_Core.worldTime > 0L)
				{
					B3M_Core.getInstance().resetWorldTime(FMLCommonHandler.instance().getMinecraftServerInstance().field_71305_c[0]);
				}
			}
		}
	}

	@SubscribeEvent
	public void onWorldUnload(WorldEvent.Unload event)
	{
		if (event.world.field_73011_w.field_76574_g == 0)
		{
			B3M_Core.getInstance().world = null;
			B3M_Core.getInstance().worldData = null;
			if (FMLCommonHandler.instance().getEffectiveSide() == FMLCommonHandler.instance().getSide())
			{
				Settings.saveOptions();
			}
		}
	}
	
	long getDawnTime(long time)
	{
		if(B3M_Core.systemTime.equalsIgnoreCase("yes") || !B3M_Core.isModEnabled())
		{
			return time;
		}
		// Rounds down to the start of the day, so 30000 becomes 24000.
		time -= (time % 24000L);
		float season = B3M_Core.getInstance().getDeclinationVector(time);
		if (B3M_Core.daylightSaving.equalsIgnoreCase("yes"))
		{
			if (B3M_Core.latitude < 0.0F)
			{
				time += Math.round(1000.0F * season);
			}
			else
			{
				time += Math.round(1000.0F - (season * 1000.0F));
			}
		}
		if(B3M_Core.localOffset != 0F)
		{
			// A localOffset of 15 shifts time by 15 / -0.015 = -1000.
			time += Math.round(B3M_Core.localOffset / -0.015D);
		}
		if(B3M_Core.variableSunDeclination.equalsIgnoreCase("yes"))
		{
			season = ((season - 0.5F) * (B3M_Core.latitude / 50.0F) + 0.5F);
		}
		else 
		{
			season = 0.5f;
		}
		// With season 0.5 this subtracts -400, so a day start of 0 gives 400. With season 0 it
		// subtracts 1700, giving -1700, which the wrap below turns into 22300.
		time -= Math.round(2100.0F * (1.0F - season * 2.0F) - 400.0F);
		return time < 0L ? time + 24000L : time;
	}
}
