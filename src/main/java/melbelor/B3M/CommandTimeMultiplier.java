/*
 * Handles the B3M server command, which reads and changes the mod's settings held as static fields
 * on B3M_Core. The entry point dispatches on the first word: on/off toggles the mod, settings
 * prints values, a bare setting name prints one value, set changes a value or the world date and
 * time, system turns on system-time sync, and a plain number sets the time multiplier. Most
 * changes end by sending PacketHandler's sync packet to every player through PacketDispatcher, and
 * three-word set commands also call into B3M_Core's worldData. While the mod is disabled, every
 * word except on, off and settings is refused or ignored.
 */
package melbelor.B3M;

import cpw.mods.fml.common.FMLCommonHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Extends CommandBase so that every branch below can use the base class's bounded number parsers,
 * its completion helper and its notification call.
 */
public class CommandTimeMultiplier extends CommandBase
{
	/**
	 * Shared by all instances; the catch blocks below send exceptions here instead of letting them
	 * reach whoever ran the command.
	 */
	private static Logger logger = LogManager.getLogger("B3M CommandTimeMultiplier");
	
    public CommandTimeMultiplier() {}

    /**
     * Primary name the command is typed under; the alias list below adds lower-case and short
     * forms.
     */
    public String func_71517_b()
    {
        return "B3M";
    }

    /**
     * Permission level handed back to CommandBase; raising it restricts the command to
     * higher-ranked senders.
     */
    public int func_82362_a()
    {
        return 2;
    }

    /**
     * Usage text shown on wrong usage; it shows only the numeric multiplier form, although many
     * other first words are accepted.
     */
    public String func_71518_a(ICommandSender par1ICommandSender)
    {
        return "/B3M <value>";
    }
    
    /**
     * Extra names that reach the same handler; a new list is built on each call.
     */
    public List func_71514_a()
    {
        return Arrays.asList(new String[] {"b3m" , "ts", "timescale"});
    }

    /**
     * Entry point for every use of the command. Each branch with arguments ends in a return or an
     * exception, so the multiplier report at the end runs only when no arguments were given and
     * the mod is enabled. Every word is matched case-insensitively.
     */
    public void func_71515_b(ICommandSender par1ICommandSender, String[] par2ArrayOfStr)
    {
		// An empty argument array skips straight to the disabled check near the end.
		if (par2ArrayOfStr.length > 0)
		{
			// on and off are accepted whether or not the mod is enabled, and this is the only way
			// to enable it again.
			if (par2ArrayOfStr[0].equalsIgnoreCase("on") || par2ArrayOfStr[0].equalsIgnoreCase("off"))
			{
				// Only a real change of state does anything; off while already disabled, or on
				// while already enabled, returns with no message and no packet.
				if (B3M_Core.enabled.equalsIgnoreCase("yes") && par2ArrayOfStr[0].equalsIgnoreCase("off"))
				{
					try
					{
						// The flag is changed before the message and the sync, so if building or
						// sending the packet throws, the mod stays disabled on the server and the
						// error is only logged.
						B3M_Core.enabled = "no";
				        func_152373_a(par1ICommandSender, this, "[B3M] Mod is now disabled", new Object[0]);
				        // Clients learn the new state from the same sync packet that every other
				        // change in this class sends.
				        PacketDispatcher.sendPacketToAllPlayers(PacketHandler.createSyncPacket(1));
					}
					catch (Throwable e) 
					{ 
						logger.error(e); 
					}
				}
				else if (B3M_Core.enabled.equalsIgnoreCase("no") && par2ArrayOfStr[0].equalsIgnoreCase("on"))
				{
					try
					{
						B3M_Core.enabled = "yes";
						// Same order as the disable branch: flag first, then the message, then the
						// sync to all players.
						func_152373_a(par1ICommandSender, this, "[B3M] Mod is now enabled", new Object[0]);
						PacketDispatcher.sendPacketToAllPlayers(PacketHandler.createSyncPacket(1));
					}
					catch (Throwable e) 
					{ 
						logger.error(e); 
					}
				}
				return;
			}
			else if (par2ArrayOfStr[0].equalsIgnoreCase("settings"))
			{
				// A page is chosen only when there are exactly two words; settings with any other
				// word count, or with a page other than 1 or 2, falls through to the full listing.
				if (par2ArrayOfStr.length == 2)
				{
					if (par2ArrayOfStr[1].equalsIgnoreCase("1"))
					{
		                // Page 1 covers position, season and declination values; sun tilt is
		                // listed only when variable sun declination is not yes.
		                func_152373_a(par1ICommandSender, this, "[B3M] Mod is %s", new Object[] { B3M_Core.enabled.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
		                func_152373_a(par1ICommandSender, this, "----------------------------------------", new Object[0]);
		                func_152373_a(par1ICommandSender, this, "[B3M] Latitude is %s", new Object[] {B3M_Core.latitude});
		                func_152373_a(par1ICommandSender, this, "[B3M] Longitude Offset is %s", new Object[] {B3M_Core.localOffset});
		                func_152373_a(par1ICommandSender, this, "[B3M] Variable Sun Declination is %s", new Object[] { B3M_Core.variableSunDeclination.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
		                func_152373_a(par1ICommandSender, this, "[B3M] Daylight Saving is %s", new Object[] { B3M_Core.daylightSaving.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
		                func_152373_a(par1ICommandSender, this, "[B3M] Season Length is %s", new Object[] {B3M_Core.seasonLength});
		                if (!B3M_Core.variableSunDeclination.equalsIgnoreCase("yes")) func_152373_a(par1ICommandSender, this, "[B3M] Sun Tilt is %s", new Object[] {B3M_Core.sunTilt});
		                return;
					}
					else if (par2ArrayOfStr[1].equalsIgnoreCase("2"))
					{
		                // Page 2 covers the sun and moon sizes and the celestial, moonlight and
		                // night toggles.
		                func_152373_a(par1ICommandSender, this, "[B3M] Mod is %s", new Object[] { B3M_Core.enabled.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
		                func_152373_a(par1ICommandSender, this, "----------------------------------------", new Object[0]);
		                func_152373_a(par1ICommandSender, this, "[B3M] Sun Size is %s", new Object[] {B3M_Core.sunSize});
		                func_152373_a(par1ICommandSender, this, "[B3M] Moon Size is %s", new Object[] {B3M_Core.moonSize});
		                func_152373_a(par1ICommandSender, this, "[B3M] Round Celestials is %s", new Object[] { B3M_Core.roundCelestials.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
		                func_152373_a(par1ICommandSender, this, "[B3M] Tinted Celestials is %s", new Object[] { B3M_Core.tintCelestials.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
		                func_152373_a(par1ICommandSender, this, "[B3M] Moonlight is %s", new Object[] { B3M_Core.moonLight.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
		                func_152373_a(par1ICommandSender, this, "[B3M] Darker Nights is %s", new Object[] { B3M_Core.darkerNights.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
		                return;
					}
				}
				
	            // The full listing starts with the time source, showing the multiplier only when
	            // system-time sync is off, then shows the values from both pages except the
	            // longitude offset.
	            if (B3M_Core.systemTime.equalsIgnoreCase("yes"))
	            {
	                func_152373_a(par1ICommandSender, this, "[B3M] Game time is synced with system time", new Object[0]);
	            }
	            else
	            {
	                func_152373_a(par1ICommandSender, this, "[B3M] Time multiplier is %s", new Object[] { B3M_Core.getInstance().getTimeMultiplier() } );
	            }
	            func_152373_a(par1ICommandSender, this, "[B3M] Mod is %s", new Object[] { B3M_Core.enabled.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
	            func_152373_a(par1ICommandSender, this, "----------------------------------------", new Object[0]);
                func_152373_a(par1ICommandSender, this, "[B3M] Latitude is %s", new Object[] {B3M_Core.latitude});
                func_152373_a(par1ICommandSender, this, "[B3M] Variable Sun Declination is %s", new Object[] { B3M_Core.variableSunDeclination.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
                func_152373_a(par1ICommandSender, this, "[B3M] Daylight Saving is %s", new Object[] { B3M_Core.daylightSaving.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
                func_152373_a(par1ICommandSender, this, "[B3M] Season Length is %s", new Object[] {B3M_Core.seasonLength});
                if (!B3M_Core.variableSunDeclination.equalsIgnoreCase("yes")) func_152373_a(par1ICommandSender, this, "[B3M] Sun Tilt is %s", new Object[] {B3M_Core.sunTilt});
                func_152373_a(par1ICommandSender, this, "[B3M] Sun Size is %s", new Object[] {B3M_Core.sunSize});
                func_152373_a(par1ICommandSender, this, "[B3M] Moon Size is %s", new Object[] {B3M_Core.moonSize});
                func_152373_a(par1ICommandSender, this, "[B3M] Round Celestials is %s", new Object[] { B3M_Core.roundCelestials.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
                func_152373_a(par1ICommandSender, this, "[B3M] Tinted Celestials is %s", new Object[] { B3M_Core.tintCelestials.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
                func_152373_a(par1ICommandSender, this, "[B3M] Moonlight is %s", new Object[] { B3M_Core.moonLight.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
                func_152373_a(par1ICommandSender, this, "[B3M] Darker Nights is %s", new Object[] { B3M_Core.darkerNights.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
                return;
			}
			else
			{
				// Every remaining first word needs the mod enabled; when it is disabled, the else
				// branch at the end decides whether to refuse the word or ignore it.
				if (B3M_Core.enabled.equalsIgnoreCase("yes"))
				{
					// system only turns sync on; repeating it while sync is already on returns
					// silently.
					if (par2ArrayOfStr[0].equalsIgnoreCase("system"))
					{
						if (!B3M_Core.systemTime.equalsIgnoreCase("yes"))
						{
							try
							{
								// The flag is set before initSystemTime runs on the first entry of
								// the server's field_71305_c array, so a failure there leaves sync
								// marked on, with only a log entry.
								B3M_Core.systemTime = "yes";
								B3M_Core.getInstance().initSystemTime(FMLCommonHandler.instance().getMinecraftServerInstance().field_71305_c[0]);
								PacketDispatcher.sendPacketToAllPlayers(PacketHandler.createSyncPacket(1));
								func_152373_a(par1ICommandSender, this, "[B3M] Game time is now synced with system time", new Object[0]);
							}
							catch (Throwable e) 
							{ 
								logger.error(e); 
							}
						}
						
						return;
					}
					else if (par2ArrayOfStr[0].equalsIgnoreCase("VariableSunDeclination"))
					{
						// A bare setting name only reports the current value; changing it requires
						// the three-word set form.
						func_152373_a(par1ICommandSender, this, "[B3M] Variable Sun Declination is %s", new Object[] { B3M_Core.variableSunDeclination.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
						return;
					}
					else if (par2ArrayOfStr[0].equalsIgnoreCase("DaylightSaving"))
					{
						func_152373_a(par1ICommandSender, this, "[B3M] Daylight Saving is %s", new Object[] { B3M_Core.daylightSaving.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
						return;
					}
					else if (par2ArrayOfStr[0].equalsIgnoreCase("SunTilt"))
					{
						func_152373_a(par1ICommandSender, this, "[B3M] Sun Tilt is %s", new Object[] {B3M_Core.sunTilt});
						return;
					}
					else if (par2ArrayOfStr[0].equalsIgnoreCase("SeasonLength"))
					{
						func_152373_a(par1ICommandSender, this, "[B3M] Season Length is %s", new Object[] {B3M_Core.seasonLength});
						return;
					}
					else if (par2ArrayOfStr[0].equalsIgnoreCase("SunSize"))
					{
						func_152373_a(par1ICommandSender, this, "[B3M] Sun Size is now %s", new Object[] {B3M_Core.sunSize});
						return;
					}
					else if (par2ArrayOfStr[0].equalsIgnoreCase("MoonSize"))
					{
						func_152373_a(par1ICommandSender, this, "[B3M] Moon Size is now %s", new Object[] {B3M_Core.moonSize});
						return;
					}
					else if (par2ArrayOfStr[0].equalsIgnoreCase("Latitude"))
					{
						func_152373_a(par1ICommandSender, this, "[B3M] Latitude is %s", new Object[] {B3M_Core.latitude});
						return;
					}
					else if (par2ArrayOfStr[0].equalsIgnoreCase("LocalOffset"))
					{
						func_152373_a(par1ICommandSender, this, "[B3M] Local Offset is %s", new Object[] {B3M_Core.localOffset});
						return;
					}
					else if (par2ArrayOfStr[0].equalsIgnoreCase("RoundCelestials"))
					{
						func_152373_a(par1ICommandSender, this, "[B3M] Round Celestials is %s", new Object[] { B3M_Core.roundCelestials.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
						return;
					}
					else if (par2ArrayOfStr[0].equalsIgnoreCase("TintedCelestials"))
					{
						func_152373_a(par1ICommandSender, this, "[B3M] Tinted Celestials is %s", new Object[] { B3M_Core.tintCelestials.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
						return;
					}
					else if (par2ArrayOfStr[0].equalsIgnoreCase("DarkerNights"))
					{
						func_152373_a(par1ICommandSender, this, "[B3M] Darker Nights is %s", new Object[] { B3M_Core.darkerNights.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
						return;
					}
					else if (par2ArrayOfStr[0].equalsIgnoreCase("SkyColorMod"))
					{
						// The colour and brightness reports show the stored field and, in
						// brackets, what the matching B3M_Core getter returns for it.
						func_152373_a(par1ICommandSender, this, "[B3M] SkyColorMod is %s (%s)",
								new Object[] {B3M_Core.skyColorMod, B3M_Core.getSkyColorMod()});
						return;
					}
					else if (par2ArrayOfStr[0].equalsIgnoreCase("FogColorMod"))
					{
						func_152373_a(par1ICommandSender, this, "[B3M] FogColorMod is %s (%s)",
								new Object[] {B3M_Core.fogColorMod, B3M_Core.getFogColorMod()});
						return;
					}
					else if (par2ArrayOfStr[0].equalsIgnoreCase("ColorsSunriseSunset"))
					{
						func_152373_a(par1ICommandSender, this, "[B3M] ColorsSunriseSunset is %s",
								new Object[] {B3M_Core.colorsSunriseSunsetMod});
						return;
					}
					else if (par2ArrayOfStr[0].equalsIgnoreCase("CloudBrightness"))
					{
						func_152373_a(par1ICommandSender, this, "[B3M] Cloud Brightness is %s (%s)",
								new Object[] {B3M_Core.cloudBrightnessMod, B3M_Core.getCloudBrightnessMod()});
						return;
					}
					else if (par2ArrayOfStr[0].equalsIgnoreCase("SunBrightnessFactor"))
					{
						func_152373_a(par1ICommandSender, this, "[B3M] Sun Brightness Factor is %s (%s)",
								new Object[] {B3M_Core.sunBrightnessFactor, B3M_Core.getSunBrightnessFactor()});
						return;
					}
					else if (par2ArrayOfStr[0].equalsIgnoreCase("SunBrightness"))
					{
						func_152373_a(par1ICommandSender, this, "[B3M] Sun Brightness is %s (%s)",
								new Object[] {B3M_Core.sunBrightnessMod, B3M_Core.getSunBrightnessMod()});
						return;
					}
					else if (par2ArrayOfStr[0].equalsIgnoreCase("NightBrightness"))
					{
						func_152373_a(par1ICommandSender, this, "[B3M] Night Brightness is %s",
								new Object[] {B3M_Core.nightBrightnessMod});
						return;
					}
					else if (par2ArrayOfStr[0].equalsIgnoreCase("Moonlight"))
					{
						func_152373_a(par1ICommandSender, this, "[B3M] Moonlight is %s", new Object[] { B3M_Core.moonLight.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
						return;
					}
					else if (par2ArrayOfStr[0].equalsIgnoreCase("StarBrightness"))
					{
						func_152373_a(par1ICommandSender, this, "[B3M] Star Brightness is %s (%s)",
								new Object[] {B3M_Core.starBrightnessMod, B3M_Core.getStarBrightnessMod(0.5F)});
						return;
					}
					else if (par2ArrayOfStr[0].equalsIgnoreCase("StarBrightness2"))
					{
						func_152373_a(par1ICommandSender, this, "[B3M] Star Brightness 2 is %s",
								new Object[] {B3M_Core.starBrightnessMod2});
						return;
					}
					else if (par2ArrayOfStr[0].equalsIgnoreCase("UpdateLightmap1"))
					{
						// Each lightmap is shown as its L/R pair; for in-range values the set form
						// keeps the two summing to 1.
						func_152373_a(par1ICommandSender, this, "[B3M] Lightmap 1 is %s/%s",
								new Object[] {B3M_Core.updateLightmap1L, B3M_Core.updateLightmap1R});
						return;
					}
					else if (par2ArrayOfStr[0].equalsIgnoreCase("UpdateLightmap2"))
					{
						func_152373_a(par1ICommandSender, this, "[B3M] Lightmap 2 is %s/%s",
								new Object[] {B3M_Core.updateLightmap2L, B3M_Core.updateLightmap2R});
						return;
					}
					else if (par2ArrayOfStr[0].equalsIgnoreCase("set") && par2ArrayOfStr.length == 3)
					{
						if (par2ArrayOfStr[1].equalsIgnoreCase("VariableSunDeclination"))
						{
							// The yes/no toggles keep their old value for any other third word,
							// and the reply then repeats the unchanged state.
							if (par2ArrayOfStr[2].equalsIgnoreCase("yes")) B3M_Core.variableSunDeclination = "yes";
							else if (par2ArrayOfStr[2].equalsIgnoreCase("no")) B3M_Core.variableSunDeclination = "no";
							func_152373_a(par1ICommandSender, this, "[B3M] Variable Sun Declination is now %s", new Object[] { B3M_Core.variableSunDeclination.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("DaylightSaving"))
						{
							if (par2ArrayOfStr[2].equalsIgnoreCase("yes")) B3M_Core.daylightSaving = "yes";
							else if (par2ArrayOfStr[2].equalsIgnoreCase("no")) B3M_Core.daylightSaving = "no";
							func_152373_a(par1ICommandSender, this, "[B3M] Daylight Saving is now %s", new Object[] { B3M_Core.daylightSaving.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("SunTilt"))
						{
							float f1;
							// Numeric settings share one pattern: reset restores a default,
							// otherwise the text is parsed with the bounds given to the base-class
							// parser and the comparisons keep the stored value inside them. For
							// example set SunTilt 10 stores 10.0, and set SunTilt reset stores 0.
							if (par2ArrayOfStr[2].equalsIgnoreCase("reset")) B3M_Core.sunTilt = 0F;
							else if ((f1 = (float) func_110661_a(par1ICommandSender, par2ArrayOfStr[2], -23.5D, 23.5D)) > 23.5F) B3M_Core.sunTilt = 23.5F;
							else if (f1 < -23.5F) B3M_Core.sunTilt = -23.5F;
							else B3M_Core.sunTilt = f1;
							func_152373_a(par1ICommandSender, this, "[B3M] Sun Tilt is now %s", new Object[] {B3M_Core.sunTilt});
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("SeasonLength"))
						{
							float f1;
							// The default of 91.25 lies inside the 7 to 91.5 range; four seasons
							// of that length make 91.25 * 4 = 365 days.
							if (par2ArrayOfStr[2].equalsIgnoreCase("reset")) B3M_Core.seasonLength = 91.25F;
							else if ((f1 = (float) func_110661_a(par1ICommandSender, par2ArrayOfStr[2], 7D, 91.5D)) > 91.5F) B3M_Core.seasonLength = 91.5F;
							else if (f1 < 7F) B3M_Core.seasonLength = 7F;
							else B3M_Core.seasonLength = f1;
							func_152373_a(par1ICommandSender, this, "[B3M] Season Length is now %s", new Object[] {B3M_Core.seasonLength});
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("SunSize"))
						{
							float f1;
							// Sun and moon sizes share the 10 to 40 range, and reset sets them to
							// the lower bound, 10.
							if (par2ArrayOfStr[2].equalsIgnoreCase("reset")) B3M_Core.sunSize = 10.0F;
							else if ((f1 = (float) func_110661_a(par1ICommandSender, par2ArrayOfStr[2], 10D, 40D)) > 40.0F) B3M_Core.sunSize = 40.0F;
							else if (f1 < 10F) B3M_Core.sunSize = 10.0F;
							else B3M_Core.sunSize = f1;
							func_152373_a(par1ICommandSender, this, "[B3M] Sun Size is now %s", new Object[] {B3M_Core.sunSize});
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("MoonSize"))
						{
							float f1;
							if (par2ArrayOfStr[2].equalsIgnoreCase("reset")) B3M_Core.moonSize = 10.0F;
							else if ((f1 = (float) func_110661_a(par1ICommandSender, par2ArrayOfStr[2], 10D, 40D)) > 40.0F) B3M_Core.moonSize = 40.0F;
							else if (f1 < 10F) B3M_Core.moonSize = 10.0F;
							else B3M_Core.moonSize = f1;
							func_152373_a(par1ICommandSender, this, "[B3M] Moon Size is now %s", new Object[] {B3M_Core.moonSize});
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("Latitude"))
						{
							float f1;
							// Latitude and the local offset have no reset keyword, so the word
							// reset is handed to the numeric parser like any other text.
							if ((f1 = (float) func_110661_a(par1ICommandSender, par2ArrayOfStr[2], -90D, 90D)) > 90F) B3M_Core.latitude = 90F;
							else if (f1 < -90F) B3M_Core.latitude = -90F;
							else B3M_Core.latitude = f1;
							func_152373_a(par1ICommandSender, this, "[B3M] Latitude is now %s", new Object[] {B3M_Core.latitude});
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("LocalOffset"))
						{
							float f1;
							if ((f1 = (float) func_110661_a(par1ICommandSender, par2ArrayOfStr[2], -90D, 90D)) > 90F) B3M_Core.localOffset = 90F;
							else if (f1 < -90F) B3M_Core.localOffset = -90F;
							else B3M_Core.localOffset = f1;
							func_152373_a(par1ICommandSender, this, "[B3M] Local Offset is now %s", new Object[] {B3M_Core.localOffset});
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("RoundCelestials"))
						{
							if (par2ArrayOfStr[2].equalsIgnoreCase("yes")) B3M_Core.roundCelestials = "yes";
							else if (par2ArrayOfStr[2].equalsIgnoreCase("no")) B3M_Core.roundCelestials = "no";
							func_152373_a(par1ICommandSender, this, "[B3M] Round Celestials is now %s", new Object[] { B3M_Core.roundCelestials.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("TintedCelestials"))
						{
							if (par2ArrayOfStr[2].equalsIgnoreCase("yes")) B3M_Core.tintCelestials = "yes";
							else if (par2ArrayOfStr[2].equalsIgnoreCase("no")) B3M_Core.tintCelestials = "no";
							func_152373_a(par1ICommandSender, this, "[B3M] Tinted Celestials is now %s", new Object[] { B3M_Core.tintCelestials.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("Moonlight"))
						{
							if (par2ArrayOfStr[2].equalsIgnoreCase("yes")) B3M_Core.moonLight = "yes";
							else if (par2ArrayOfStr[2].equalsIgnoreCase("no")) B3M_Core.moonLight = "no";
							func_152373_a(par1ICommandSender, this, "[B3M] Moonlight is now %s", new Object[] { B3M_Core.moonLight.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("DarkerNights"))
						{
							if (par2ArrayOfStr[2].equalsIgnoreCase("yes")) B3M_Core.darkerNights = "yes";
							else if (par2ArrayOfStr[2].equalsIgnoreCase("no")) B3M_Core.darkerNights = "no";
							func_152373_a(par1ICommandSender, this, "[B3M] Darker Nights is now %s", new Object[] { B3M_Core.darkerNights.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("SkyColorMod"))
						{
							float f1;
							// The colour and brightness factors all use the 0 to 1 range, each
							// with its own reset default.
							if (par2ArrayOfStr[2].equalsIgnoreCase("reset")) B3M_Core.skyColorMod = 0.75F;
							else if ((f1 = (float) func_110661_a(par1ICommandSender, par2ArrayOfStr[2], 0D, 1D)) > 1F) B3M_Core.skyColorMod = 1F;
							else if (f1 < 0F) B3M_Core.skyColorMod = 0F;
							else B3M_Core.skyColorMod = f1;
							func_152373_a(par1ICommandSender, this, "[B3M] SkyColorMod is now %s", new Object[] {B3M_Core.skyColorMod});
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("FogColorMod"))
						{
							float f1;
							if (par2ArrayOfStr[2].equalsIgnoreCase("reset")) B3M_Core.fogColorMod = 0.75F;
							else if ((f1 = (float) func_110661_a(par1ICommandSender, par2ArrayOfStr[2], 0D, 1D)) > 1F) B3M_Core.fogColorMod = 1F;
							else if (f1 < 0F) B3M_Core.fogColorMod = 0F;
							else B3M_Core.fogColorMod = f1;
							func_152373_a(par1ICommandSender, this, "[B3M] FogColorMod is now %s", new Object[] {B3M_Core.fogColorMod});
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("ColorsSunriseSunset"))
						{
							float f1;
							if (par2ArrayOfStr[2].equalsIgnoreCase("reset")) B3M_Core.colorsSunriseSunsetMod = 0.2F;
							else if ((f1 = (float) func_110661_a(par1ICommandSender, par2ArrayOfStr[2], 0D, 1D)) > 1F) B3M_Core.colorsSunriseSunsetMod = 1F;
							else if (f1 < 0F) B3M_Core.colorsSunriseSunsetMod = 0F;
							else B3M_Core.colorsSunriseSunsetMod = f1;
							func_152373_a(par1ICommandSender, this, "[B3M] ColorsSunriseSunset is now %s", new Object[] {B3M_Core.colorsSunriseSunsetMod});
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("CloudBrightness"))
						{
							float f1;
							if (par2ArrayOfStr[2].equalsIgnoreCase("reset")) B3M_Core.cloudBrightnessMod = 0.5F;
							else if ((f1 = (float) func_110661_a(par1ICommandSender, par2ArrayOfStr[2], 0D, 1D)) > 1F) B3M_Core.cloudBrightnessMod = 1F;
							else if (f1 < 0F) B3M_Core.cloudBrightnessMod = 0F;
							else B3M_Core.cloudBrightnessMod = f1;
							func_152373_a(par1ICommandSender, this, "[B3M] Cloud Brightness is now %s", new Object[] {B3M_Core.cloudBrightnessMod});
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("SunBrightnessFactor"))
						{
							float f1;
							if (par2ArrayOfStr[2].equalsIgnoreCase("reset")) B3M_Core.sunBrightnessFactor = 0.5F;
							else if ((f1 = (float) func_110661_a(par1ICommandSender, par2ArrayOfStr[2], 0D, 1D)) > 1F) B3M_Core.sunBrightnessFactor = 1F;
							else if (f1 < 0F) B3M_Core.sunBrightnessFactor = 0F;
							else B3M_Core.sunBrightnessFactor = f1;
							func_152373_a(par1ICommandSender, this, "[B3M] Sun Brightness Factor is now %s", new Object[] {B3M_Core.sunBrightnessFactor});
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("SunBrightness"))
						{
							float f1;
							if (par2ArrayOfStr[2].equalsIgnoreCase("reset")) B3M_Core.sunBrightnessMod = 0.75F;
							else if ((f1 = (float) func_110661_a(par1ICommandSender, par2ArrayOfStr[2], 0D, 1D)) > 1F) B3M_Core.sunBrightnessMod = 1F;
							else if (f1 < 0F) B3M_Core.sunBrightnessMod = 0F;
							else B3M_Core.sunBrightnessMod = f1;
							func_152373_a(par1ICommandSender, this, "[B3M] Sun Brightness is now %s", new Object[] {B3M_Core.sunBrightnessMod});
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("NightBrightness"))
						{
							float f1;
							if (par2ArrayOfStr[2].equalsIgnoreCase("reset")) B3M_Core.nightBrightnessMod = 0.05F;
							else if ((f1 = (float) func_110661_a(par1ICommandSender, par2ArrayOfStr[2], 0D, 1D)) > 1F) B3M_Core.nightBrightnessMod = 1F;
							else if (f1 < 0F) B3M_Core.nightBrightnessMod = 0F;
							else B3M_Core.nightBrightnessMod = f1;
							func_152373_a(par1ICommandSender, this, "[B3M] Night Brightness is now %s", new Object[] {B3M_Core.nightBrightnessMod});
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("StarBrightness"))
						{
							float f1;
							if (par2ArrayOfStr[2].equalsIgnoreCase("reset")) B3M_Core.starBrightnessMod = 0.5F;
							else if ((f1 = (float) func_110661_a(par1ICommandSender, par2ArrayOfStr[2], 0D, 1D)) > 1F) B3M_Core.starBrightnessMod = 1F;
							else if (f1 < 0F) B3M_Core.starBrightnessMod = 0F;
							else B3M_Core.starBrightnessMod = f1;
							func_152373_a(par1ICommandSender, this, "[B3M] Star Brightness is now %s", new Object[] {B3M_Core.starBrightnessMod});
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("StarBrightness2"))
						{
							float f1;
							if (par2ArrayOfStr[2].equalsIgnoreCase("reset")) B3M_Core.starBrightnessMod2 = 0.8F;
							else if ((f1 = (float) func_110661_a(par1ICommandSender, par2ArrayOfStr[2], 0D, 1D)) > 1F) B3M_Core.starBrightnessMod2 = 1F;
							else if (f1 < 0F) B3M_Core.starBrightnessMod2 = 0F;
							else B3M_Core.starBrightnessMod2 = f1;
							func_152373_a(par1ICommandSender, this, "[B3M] Star Brightness 2 is now %s", new Object[] {B3M_Core.starBrightnessMod2});
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("UpdateLightmap1"))
						{
							float f1;
							// The lightmap pair is kept complementary: a value f stores L = 1 - f
							// and R = f, so 0.3 gives 0.7/0.3, and reset gives 1/0.
							if (par2ArrayOfStr[2].equalsIgnoreCase("reset"))
							{
								B3M_Core.updateLightmap1L = 1F;
								B3M_Core.updateLightmap1R = 0F;
							}
							else if ((f1 = (float) func_110661_a(par1ICommandSender, par2ArrayOfStr[2], 0D, 1D)) > 1F)
							{
								// The above-range and below-range branches set only the R half and
								// leave L as it was.
								B3M_Core.updateLightmap1R = 1F;
							}
							else if (f1 < 0F)
							{
								B3M_Core.updateLightmap1R = 0F;
							}
							else
							{
								B3M_Core.updateLightmap1L = 1F - f1;
								B3M_Core.updateLightmap1R = f1;
							}
							func_152373_a(par1ICommandSender, this, "[B3M] Lightmap 1 is now %s/%s",
											new Object[] {B3M_Core.updateLightmap1L, B3M_Core.updateLightmap1R});
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("UpdateLightmap2"))
						{
							float f1;
							if (par2ArrayOfStr[2].equalsIgnoreCase("reset"))
							{
								B3M_Core.updateLightmap2L = 1F;
								B3M_Core.updateLightmap2R = 0F;
							}
							else if ((f1 = (float) func_110661_a(par1ICommandSender, par2ArrayOfStr[2], 0D, 1D)) > 1F)
							{
								B3M_Core.updateLightmap2R = 1F;
							}
							else if (f1 < 0F)
							{
								B3M_Core.updateLightmap2R = 0F;
							}
							else
							{
								B3M_Core.updateLightmap2L = 1F - f1;
								B3M_Core.updateLightmap2R = f1;
							}
							func_152373_a(par1ICommandSender, this, "[B3M] Lightmap 2 is now %s/%s",
											new Object[] {B3M_Core.updateLightmap2L, B3M_Core.updateLightmap2R});
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("ShowClock"))
						{
							// The display toggles for the clock, day, day of year, date and time
							// label can only be changed through set; none of them has a bare-name
							// report.
							if (par2ArrayOfStr[2].equalsIgnoreCase("yes")) B3M_Core.showClock = "yes";
							else if (par2ArrayOfStr[2].equalsIgnoreCase("no")) B3M_Core.showClock = "no";
							func_152373_a(par1ICommandSender, this, "[B3M] Clock Display is now %s", new Object[] { B3M_Core.showClock.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("ShowDay"))
						{
							if (par2ArrayOfStr[2].equalsIgnoreCase("yes")) B3M_Core.showDay = "yes";
							else if (par2ArrayOfStr[2].equalsIgnoreCase("no")) B3M_Core.showDay = "no";
							func_152373_a(par1ICommandSender, this, "[B3M] Day Display is now %s", new Object[] { B3M_Core.showDay.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("ShowDayOfYear"))
						{
							if (par2ArrayOfStr[2].equalsIgnoreCase("yes")) B3M_Core.showDayOfYear = "yes";
							else if (par2ArrayOfStr[2].equalsIgnoreCase("no")) B3M_Core.showDayOfYear = "no";
							func_152373_a(par1ICommandSender, this, "[B3M] 'Day of Year' Display is now %s", new Object[] { B3M_Core.showDayOfYear.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("ShowDate"))
						{
							if (par2ArrayOfStr[2].equalsIgnoreCase("yes")) B3M_Core.showDate = "yes";
							else if (par2ArrayOfStr[2].equalsIgnoreCase("no")) B3M_Core.showDate = "no";
							func_152373_a(par1ICommandSender, this, "[B3M] Date Display is now %s", new Object[] { B3M_Core.showDate.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("ShowTimeLabel"))
						{
							if (par2ArrayOfStr[2].equalsIgnoreCase("yes")) B3M_Core.showTimeLabel = "yes";
							else if (par2ArrayOfStr[2].equalsIgnoreCase("no")) B3M_Core.showTimeLabel = "no";
							func_152373_a(par1ICommandSender, this, "[B3M] Time label is now %s", new Object[] { B3M_Core.showTimeLabel.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("HPos"))
						{
							int i1;
							// HPos and VPos are whole pixel offsets read with the integer parser;
							// both reset to 4, with HPos held to -64..4096 and VPos to -64..2304.
							if (par2ArrayOfStr[2].equalsIgnoreCase("reset")) B3M_Core.horizontalPixel = 4;
							else if ((i1 = func_71532_a(par1ICommandSender, par2ArrayOfStr[2], -64, 4096)) > 4096) B3M_Core.horizontalPixel = 4096;
							else if (i1 < -64) B3M_Core.horizontalPixel = -64;
							else B3M_Core.horizontalPixel = i1;
							func_152373_a(par1ICommandSender, this, "[B3M] Horizontal position is now %s", new Object[] {B3M_Core.horizontalPixel});
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("VPos"))
						{
							int i1;
							if (par2ArrayOfStr[2].equalsIgnoreCase("reset")) B3M_Core.verticalPixel = 4;
							else if ((i1 = func_71532_a(par1ICommandSender, par2ArrayOfStr[2], -64, 2304)) > 2304) B3M_Core.verticalPixel = 2304;
							else if (i1 < -64) B3M_Core.verticalPixel = -64;
							else B3M_Core.verticalPixel = i1;
							func_152373_a(par1ICommandSender, this, "[B3M] Vertical position is now %s", new Object[] {B3M_Core.verticalPixel});
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("TextSize"))
						{
							int i1;
							// Text size is limited to 1 or 2, and reset picks 1.
							if (par2ArrayOfStr[2].equalsIgnoreCase("reset")) B3M_Core.textSize = 1;
							else if ((i1 = func_71532_a(par1ICommandSender, par2ArrayOfStr[2], 1, 2)) > 2) B3M_Core.textSize = 2;
							else if (i1 < 1) B3M_Core.textSize = 1;
							else B3M_Core.textSize = i1;
							func_152373_a(par1ICommandSender, this, "[B3M] Text size is now %s", new Object[] {B3M_Core.textSize});
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("DoesGuiPauseGame"))
						{
							if (par2ArrayOfStr[2].equalsIgnoreCase("yes")) B3M_Core.doesGuiPauseGame = "yes";
							else if (par2ArrayOfStr[2].equalsIgnoreCase("no")) B3M_Core.doesGuiPauseGame = "no";
							func_152373_a(par1ICommandSender, this, "[B3M] DoesGuiPauseGame is now %s", new Object[] { B3M_Core.doesGuiPauseGame.equalsIgnoreCase("yes") ? "enabled" : "disabled" });
						}
						// These steps follow every three-word set, whether or not the name matched
						// a setting, so each change goes on to B3M_Core's world data and to all
						// players.
						B3M_Core.getInstance().worldData.func_76185_a();
						try
						{
							// Only IOException is caught here, unlike the other sync calls, so any
							// other failure while building or sending the packet reaches the
							// command's caller.
							PacketDispatcher.sendPacketToAllPlayers(PacketHandler.createSyncPacket(1));
						}
						catch (IOException e) 
						{ 
							logger.error(e); 
						}
					}
					else if (par2ArrayOfStr[0].equalsIgnoreCase("set") && par2ArrayOfStr.length > 4)
					{
						// Five or more words: set date or set time. Any other second word does
						// nothing, and words after the fifth are ignored. Neither form sends a
						// sync packet.
						if (par2ArrayOfStr[1].equalsIgnoreCase("date"))
						{
							// Day, month and year are each parsed within bounds. The calendar is
							// then asked for the day of the year with the year fixed at 2014,
							// which is not a leap year, so February counts 28 days whatever year
							// was typed.
							int d = func_71532_a(par1ICommandSender, par2ArrayOfStr[2], 1, 31);
							int m = func_71532_a(par1ICommandSender, par2ArrayOfStr[3], 1, 12);
							int y = func_71532_a(par1ICommandSender, par2ArrayOfStr[4], 0, 9999);
							Calendar date = Calendar.getInstance();
							date.set(Calendar.DAY_OF_MONTH, d);
							date.set(Calendar.MONTH, m-1);
							date.set(Calendar.YEAR, 2014);
							long i = date.get(Calendar.DAY_OF_YEAR);
							// Converts to ticks at 24000 per day and 365 days per year. For 1
							// March of year 1 the day of the year is 60, giving 59 * 24000 =
							// 1416000. The long constant keeps (y - 1) * 8760000 from overflowing
							// an int for years up to 9999.
							i = i*24000 - 24000 + ((y-1) * (24000L * 365));
							
							long worldTime = MinecraftServer.func_71276_C().field_71305_c[0].func_72820_D();
					        // Only the time of day is kept from the current clock and added to the
					        // start of the new date, so the phase of the day is preserved.
					        worldTime = worldTime % 24000;
					        // Under the mapping used by set time, phase 18000 is midnight, so
					        // phases from 18000 on belong to the next calendar day; taking off
					        // 24000 keeps the clock on the chosen date. For example, phase 20000
					        // with the 1 March offset gives 20000 + 1416000 - 24000 = 1412000.
					        worldTime = worldTime >= 18000 ? worldTime + i - 24000 : worldTime + i;
					        // Year 0 yields a negative total: phase 6000 on 1 January gives 6000 -
					        // 8760000 = -8754000. Adding one year once brings it back to 6000.
					        if (worldTime < 0) worldTime = worldTime + (24000 * 365);
							// Only the first world's clock is written, and the reply reads the
							// clock back from that same world.
							MinecraftServer.func_71276_C().field_71305_c[0].func_72912_H().func_76068_b(worldTime);
							func_152373_a(par1ICommandSender, this, "[B3M] Date set to %s", new Object[] {MinecraftServer.func_71276_C().field_71305_c[0].func_72820_D()});
						}
						else if (par2ArrayOfStr[1].equalsIgnoreCase("time"))
						{
							// Hours, minutes and seconds are each parsed within bounds and folded
							// into seconds since midnight.
							int h = func_71532_a(par1ICommandSender, par2ArrayOfStr[2], 0, 23);
							int m = func_71532_a(par1ICommandSender, par2ArrayOfStr[3], 0, 59);
							int s = func_71532_a(par1ICommandSender, par2ArrayOfStr[4], 0, 59);
							int i = h * 3600 + m * 60 + s;
							// Dividing by 3.6 makes one hour 1000 ticks, and subtracting 6000 puts
							// midnight before tick 0. For example 12:00:00 gives 43200 / 3.6 -
							// 6000 = 6000, and 00:00:00 gives -6000.
							i = (int) (Math.round(i / 3.6) - 6000);
							
							long worldTime = MinecraftServer.func_71276_C().field_71305_c[0].func_72820_D();
					        // When the current phase is 18000 or more, after midnight, the target
					        // moves forward a day so the clock stays on the same calendar date.
					        i = worldTime % 24000 >= 18000 ? i + 24000 : i;
					        // Replaces only the phase and keeps the current day count; for example
					        // clock 30000 with 12:00 gives 24000 + 6000 = 30000.
					        worldTime = worldTime - worldTime % 24000 + i;
					        // A negative result arises on day 0 for times before 06:00; adding
					        // 24000 wraps it, so 00:00 on clock 5000 becomes -6000 + 24000 =
					        // 18000.
					        if (worldTime < 0) worldTime = worldTime + 24000;
							MinecraftServer.func_71276_C().field_71305_c[0].func_72912_H().func_76068_b(worldTime);
							func_152373_a(par1ICommandSender, this, "[B3M] Time set to %s", new Object[] {MinecraftServer.func_71276_C().field_71305_c[0].func_72820_D()});
						}
					}
					else
					{
						// Any other first word is taken as the time multiplier, an integer from
						// -20 to 72. Non-numeric words fail in the base-class parser, and so does
						// set with two or four words, because those counts match neither set
						// branch.
						int i = func_71532_a(par1ICommandSender, par2ArrayOfStr[0], -20, 72);
						B3M_Core.getInstance().setScale(i);
						// With system-time sync on, B3M_Core resets the first world's clock after
						// the scale changes.
						if (B3M_Core.systemTime.equalsIgnoreCase("yes"))
						{
							B3M_Core.getInstance().resetWorldTime(FMLCommonHandler.instance().getMinecraftServerInstance().field_71305_c[0]);
						}
						try
						{
							PacketDispatcher.sendPacketToAllPlayers(PacketHandler.createSyncPacket(1));
							func_152373_a(par1ICommandSender, this, "[B3M] Time multiplier is now %s", new Object[] {i});
						}
						catch (Throwable e) 
						{ 
							logger.error(e); 
						}
					}
					
					return;
				}
				else
				{
					// set and system are always refused while the mod is disabled; other words go
					// through the numeric test below.
					if (!par2ArrayOfStr[0].equalsIgnoreCase("set") && !par2ArrayOfStr[0].equalsIgnoreCase("system"))
					{
						// Only numeric values are rejected; other words are ignored while the mod is disabled
						try
						{
							Integer.parseInt(par2ArrayOfStr[0]);
							throw new WrongUsageException("[B3M] Cannot use command while mod is disabled", new Object[0]);
						}
						catch (NumberFormatException nfe)
						{
							return;
						}
					}
					throw new WrongUsageException("[B3M] Cannot use command while mod is disabled", new Object[0]);
				}
			}
		}
		else if (!B3M_Core.enabled.equalsIgnoreCase("yes"))
		{
			throw new WrongUsageException("[B3M] Cannot use command while mod is disabled", new Object[0]);
		}

        // Reached only with no arguments and the mod enabled; it shows either the sync status or
        // the current multiplier.
        if (B3M_Core.systemTime.equalsIgnoreCase("yes"))
        {
            func_152373_a(par1ICommandSender, this, "[B3M] Game time is synced with system time", new Object[0]);
        }
        else
        {
            func_152373_a(par1ICommandSender, this, "[B3M] Time multiplier is %s", new Object[] { B3M_Core.getInstance().getTimeMultiplier() } );
        }
    }

    /**
     * Tab completion by word position: the first word draws on subcommands and setting names, the
     * second on set targets plus date and time, and the third on yes or no. A fourth word or later
     * returns null.
     */
    public List func_71516_a(ICommandSender par1ICommandSender, String[] par2ArrayOfStr)
    {
        return par2ArrayOfStr.length == 1 ? func_71530_a(par2ArrayOfStr, new String[] {"set" , "settings", "system", "Latitude", "LocalOffset", "VariableSunDeclination", "DaylightSaving", "SeasonLength", "SunTilt", "SunSize", "MoonSize", "Moonlight", "DarkerNights", "SkyColorMod", "FogColorMod", "ColorsSunriseSunset", "CloudBrightness", "SunBrightnessFactor", "SunBrightness", "NightBrightness", "StarBrightness", "StarBrightness2", "UpdateLightmap1", "UpdateLightmap2", "RoundCelestials", "TintedCelestials"})
        		: par2ArrayOfStr.length == 2 ? func_71530_a(par2ArrayOfStr, new String[] {"Latitude", "LocalOffset", "VariableSunDeclination", "DaylightSaving", "SeasonLength", "SunTilt", "SunSize", "MoonSize", "Moonlight", "DarkerNights", "ShowClock", "ShowDay", "ShowDayOfYear", "ShowDate", "ShowTimeLabel", "HPos", "VPos", "TextSize", "DoesGuiPauseGame", "date", "time"})
        			: par2ArrayOfStr.length == 3 ? func_71530_a(par2ArrayOfStr, new String[] {"yes", "no"}) : null;
    }
}
