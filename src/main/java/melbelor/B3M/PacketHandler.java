/*
 * Keeps the client's copy of the B3M_Core settings in step with the server over the B3M_CORE
 * custom channel. A client request built by createSyncPacket holds one int; the server handler
 * reads it as an entity id, checks it against the sender, and replies with a full sync packet
 * built from the server's static B3M_Core fields. The client handler reads the packet type and
 * writes each received value into the same static fields, checking ranges first. The field order
 * written in createSyncPacket and read in handleSync must match exactly, since nothing in the
 * payload names the fields.
 */
package melbelor.B3M;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.Unpooled;

import java.io.IOException;

import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.util.ChatComponentText;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PacketHandler {

	/**
	 * Shared by both sides; each handler logs any Throwable here instead of letting it escape from
	 * the network event.
	 */
	private static Logger logger = LogManager.getLogger("B3M PacketHandler");

	/**
	 * Server-side entry for custom packets. Only the B3M_CORE channel is handled, and the sending
	 * player is taken from the event's NetHandlerPlayServer. Any exception is caught and logged,
	 * so a malformed packet, such as one shorter than one int, never leaves this handler.
	 */
	@SideOnly(Side.SERVER)
	@SubscribeEvent
	public void onPacketData(FMLNetworkEvent.ServerCustomPacketEvent event) {
		String channelName = event.packet.channel();
		try {
			if (channelName.equals("B3M_CORE")) {
				NetHandlerPlayServer theNetHandlerPlayServer = (NetHandlerPlayServer) event.handler;
				EntityPlayerMP senderPlayer = theNetHandlerPlayServer.field_147369_b;
				this.handleSyncRequest(event.packet, event.packet.getTarget(), senderPlayer);
			}
		} catch (Throwable e) {
			logger.error(e);
		}
	}

	/**
	 * Client-side entry for B3M_CORE packets. The player passed on is B3M_Core.mc.field_71439_g,
	 * which handleSync uses only to print the time multiplier chat line.
	 */
	@SideOnly(Side.CLIENT)
	@SubscribeEvent
	public void onPacketData(FMLNetworkEvent.ClientCustomPacketEvent event) {
		String channelName = event.packet.channel();
		try {
			if (channelName.equals("B3M_CORE")) {
				EntityClientPlayerMP thePlayer = B3M_Core.mc.field_71439_g;
				this.handleSync(event.packet, event.packet.getTarget(), thePlayer);
			}
		} catch (Throwable e) {
			logger.error(e);
		}
	}

	/**
	 * Answers a sync request. The payload is one int that must equal the sender's func_145782_y().
	 * For example, a request carrying 42 from a player whose value is 42 gets a full sync (type 1)
	 * packet back. A request carrying 41 gets the protocol-error message and a log line with both
	 * numbers, and no settings are sent.
	 */
	@SideOnly(Side.SERVER)
	private void handleSyncRequest(FMLProxyPacket packet, Side parSide, EntityPlayerMP senderPlayer) throws IOException {
		// Acts only when the packet's target is the server side.
		if (parSide == Side.SERVER) {
			ByteBuf data = packet.payload();
			ByteBufInputStream dataInput = new ByteBufInputStream(data);
			int entityId = dataInput.readInt();
			// Only the first int is read; any further bytes in the payload are ignored.
			dataInput.close();
			if (senderPlayer.func_145782_y() == entityId) {
				PacketDispatcher.sendPacketToPlayer(createSyncPacket(1), senderPlayer);
			} else {
				senderPlayer.field_71135_a.func_147360_c("Protocol error, unexpected packet");
				logger.error("ERROR - ENTITYID MISMATCH FROM " + senderPlayer.getDisplayName() + ", RECEIVED ID = " + entityId + ", EXPECTED ID = " + senderPlayer.func_145782_y());
			}
		}
	}

	/**
	 * Applies a sync packet on the client. The first int selects the layout: 1 is the full
	 * settings block, and 2 carries only the temporary time multiplier. Any other type is read and
	 * then ignored.
	 */
	@SideOnly(Side.CLIENT)
	private void handleSync(FMLProxyPacket packet, Side parSide, EntityPlayer player) throws IOException {
		if (parSide == Side.CLIENT) {
			ByteBuf data = packet.payload();
			ByteBufInputStream dataInput = new ByteBufInputStream(data);
			int packetId = dataInput.readInt();
			if (packetId == 1) {
				// Every field is read before any setting is touched, so a truncated payload throws
				// here (caught in onPacketData) and leaves all settings unchanged. The reads
				// follow the exact order and types written for type 1 in createSyncPacket; adding
				// or moving a field means changing both places.
				int enabled = dataInput.readInt();
				int timeMultiplier = dataInput.readInt();
				int systemTime = dataInput.readInt();
				int variableSunDeclination = dataInput.readInt();
				int daylightSaving = dataInput.readInt();
				int startYear = dataInput.readInt();
				float sunTilt = dataInput.readFloat();
				float seasonLength = dataInput.readFloat();
				float latitude = dataInput.readFloat();
				float localOffset = dataInput.readFloat();
				int roundCelestials = dataInput.readInt();
				int tintCelestials = dataInput.readInt();
				int darkerNights = dataInput.readInt();
				int scalingSunSize = dataInput.readInt();
				int modifySunBrightness = dataInput.readInt();
				int modifyStarBrightness = dataInput.readInt();
				int modifyClouds = dataInput.readInt();
				int moonLight = dataInput.readInt();
				float sunSize = dataInput.readFloat();
				float moonSize = dataInput.readFloat();
				float starSize = dataInput.readFloat();
				float skyColorMod = dataInput.readFloat();
				float fogColorMod = dataInput.readFloat();
				float sunBrightnessFactor = dataInput.readFloat();
				float sunBrightnessMod = dataInput.readFloat();
				float nightBrightnessMod = dataInput.readFloat();
				float starBrightnessMod = dataInput.readFloat();
				float starBrightnessMod2 = dataInput.readFloat();
				float updateLightmap1L = dataInput.readFloat();
				float updateLightmap1R = dataInput.readFloat();
				float updateLightmap2L = dataInput.readFloat();
				float updateLightmap2R = dataInput.readFloat();
				float colorsSunriseSunsetMod = dataInput.readFloat();
				float cloudBrightnessMod = dataInput.readFloat();
				dataInput.close();
				// Records whether any stored setting changed, so worldData.func_76185_a() at the
				// end runs once per packet and only when something differs.
				boolean modified = false;
				// Flag ints map to the "yes"/"no" strings: 1 sets "yes" and 0 sets "no". The
				// string is only rewritten when it differs, ignoring case. Any other int, such as
				// 2, leaves the setting as it is and does not set modified.
				if (enabled == 1 && !B3M_Core.enabled.equalsIgnoreCase("yes")) {
					B3M_Core.enabled = "yes";
					modified = true;
				} else if (enabled == 0 && !B3M_Core.enabled.equalsIgnoreCase("no")) {
					B3M_Core.enabled = "no";
					modified = true;
				}
				// Accepted range is -20 to 72. A change goes through setScale and a chat line to
				// the player rather than a direct field write, and it does not set modified. For
				// example, 100 is logged and the current multiplier is kept.
				if (timeMultiplier >= -20 && timeMultiplier <= 72) {
					if (timeMultiplier != B3M_Core.timeMultiplier) {
						B3M_Core.getInstance().setScale(timeMultiplier);
						player.func_145747_a(new ChatComponentText("[B3M] Time multiplier is now " + timeMultiplier));
					}
				} else {
					logger.error("Error - Time multiplier value out of range, received value = " + timeMultiplier);
				}
				// Turning systemTime on also forces tickScale to 72; turning it off leaves
				// tickScale as it was.
				if (systemTime == 1 && !B3M_Core.systemTime.equalsIgnoreCase("yes")) {
					B3M_Core.systemTime = "yes";
					B3M_Core.tickScale = 72;
					modified = true;
				} else if (systemTime == 0 && !B3M_Core.systemTime.equalsIgnoreCase("no")) {
					B3M_Core.systemTime = "no";
					modified = true;
				}
				if (variableSunDeclination == 1 && !B3M_Core.variableSunDeclination.equalsIgnoreCase("yes")) {
					B3M_Core.variableSunDeclination = "yes";
					modified = true;
				} else if (variableSunDeclination == 0 && !B3M_Core.variableSunDeclination.equalsIgnoreCase("no")) {
					B3M_Core.variableSunDeclination = "no";
					modified = true;
				}
				if (daylightSaving == 1 && !B3M_Core.daylightSaving.equalsIgnoreCase("yes")) {
					B3M_Core.daylightSaving = "yes";
					modified = true;
				} else if (daylightSaving == 0 && !B3M_Core.daylightSaving.equalsIgnoreCase("no")) {
					B3M_Core.daylightSaving = "no";
					modified = true;
				}
				// Numeric settings follow one pattern. A value outside its inclusive range is
				// logged and the local value is kept. An in-range value is stored only if it
				// differs. Float comparisons are exact, so a NaN fails the range test and is
				// logged, and any differing bit counts as a change.
				if (startYear >= 1 && startYear <= 9500) {
					if (startYear != B3M_Core.startYear) {
						B3M_Core.startYear = startYear;
						modified = true;
					}
				} else {
					logger.error("Error - StartYear value out of range, received value = " + startYear);
				}
				if (sunTilt >= -23.5F && sunTilt <= 23.5F) {
					if (sunTilt != B3M_Core.sunTilt) {
						B3M_Core.sunTilt = sunTilt;
						modified = true;
					}
				} else {
					logger.error("Error - SunTilt value out of range, received value = " + sunTilt);
				}
				if (seasonLength >= 7F && seasonLength <= 91.5F) {
					if (seasonLength != B3M_Core.seasonLength) {
						B3M_Core.seasonLength = seasonLength;
						modified = true;
					}
				} else {
					logger.error("Error - SeasonLength value out of range, received value = " + seasonLength);
				}
				if (latitude >= -90 && latitude <= 90) {
					if (latitude != B3M_Core.latitude) {
						B3M_Core.latitude = latitude;
						modified = true;
					}
				} else {
					logger.error("Error - Latitude value out of range, received value = " + latitude);
				}
				if (localOffset >= -90 && localOffset <= 90) {
					if (localOffset != B3M_Core.localOffset) {
						B3M_Core.localOffset = localOffset;
						modified = true;
					}
				} else {
					logger.error("Error - LocalOffset value out of range, received value = " + localOffset);
				}
				if (roundCelestials == 1 && !B3M_Core.roundCelestials.equalsIgnoreCase("yes")) {
					B3M_Core.roundCelestials = "yes";
					modified = true;
				} else if (roundCelestials == 0 && !B3M_Core.roundCelestials.equalsIgnoreCase("no")) {
					B3M_Core.roundCelestials = "no";
					modified = true;
				}
				if (tintCelestials == 1 && !B3M_Core.tintCelestials.equalsIgnoreCase("yes")) {
					B3M_Core.tintCelestials = "yes";
					modified = true;
				} else if (tintCelestials == 0 && !B3M_Core.tintCelestials.equalsIgnoreCase("no")) {
					B3M_Core.tintCelestials = "no";
					modified = true;
				}
				if (darkerNights == 1 && !B3M_Core.darkerNights.equalsIgnoreCase("yes")) {
					B3M_Core.darkerNights = "yes";
					modified = true;
				} else if (darkerNights == 0 && !B3M_Core.darkerNights.equalsIgnoreCase("no")) {
					B3M_Core.darkerNights = "no";
					modified = true;
				}
				if (scalingSunSize == 1 && !B3M_Core.scalingSunSize.equalsIgnoreCase("yes")) {
					B3M_Core.scalingSunSize = "yes";
					modified = true;
				} else if (scalingSunSize == 0 && !B3M_Core.scalingSunSize.equalsIgnoreCase("no")) {
					B3M_Core.scalingSunSize = "no";
					modified = true;
				}
				if (modifySunBrightness == 1 && !B3M_Core.modifySunBrightness.equalsIgnoreCase("yes")) {
					B3M_Core.modifySunBrightness = "yes";
					modified = true;
				} else if (modifySunBrightness == 0 && !B3M_Core.modifySunBrightness.equalsIgnoreCase("no")) {
					B3M_Core.modifySunBrightness = "no";
					modified = true;
				}
				if (modifyStarBrightness == 1 && !B3M_Core.modifyStarBrightness.equalsIgnoreCase("yes")) {
					B3M_Core.modifyStarBrightness = "yes";
					modified = true;
				} else if (modifyStarBrightness == 0 && !B3M_Core.modifyStarBrightness.equalsIgnoreCase("no")) {
					B3M_Core.modifyStarBrightness = "no";
					modified = true;
				}
				if (modifyClouds == 1 && !B3M_Core.modifyClouds.equalsIgnoreCase("yes")) {
					B3M_Core.modifyClouds = "yes";
					modified = true;
				} else if (modifyClouds == 0 && !B3M_Core.modifyClouds.equalsIgnoreCase("no")) {
					B3M_Core.modifyClouds = "no";
					modified = true;
				}
				if (moonLight == 1 && !B3M_Core.moonLight.equalsIgnoreCase("yes")) {
					B3M_Core.moonLight = "yes";
					modified = true;
				} else if (moonLight == 0 && !B3M_Core.moonLight.equalsIgnoreCase("no")) {
					B3M_Core.moonLight = "no";
					modified = true;
				}
				// Sun and moon sizes accept 10 to 40. From starSize on, every size, modifier and
				// lightmap value accepts 0 to 1.
				if (sunSize >= 10F && sunSize <= 40F) {
					if (sunSize != B3M_Core.sunSize) {
						B3M_Core.sunSize = sunSize;
						modified = true;
					}
				} else {
					logger.error("Error - SunSize value out of range, received value = " + sunSize);
				}
				if (moonSize >= 10F && moonSize <= 40F) {
					if (moonSize != B3M_Core.moonSize) {
						B3M_Core.moonSize = moonSize;
						modified = true;
					}
				} else {
					logger.error("Error - MoonSize value out of range, received value = " + moonSize);
				}
				if (starSize >= 0F && starSize <= 1F) {
					if (starSize != B3M_Core.starSize) {
						B3M_Core.starSize = starSize;
						modified = true;
					}
				} else {
					logger.error("Error - StarSize value out of range, received value = " + starSize);
				}
				if (skyColorMod >= 0F && skyColorMod <= 1F) {
					if (skyColorMod != B3M_Core.skyColorMod) {
						B3M_Core.skyColorMod = skyColorMod;
						modified = true;
					}
				} else {
					logger.error("Error - SkyColorMod value out of range, received value = " + skyColorMod);
				}
				if (fogColorMod >= 0F && fogColorMod <= 1F) {
					if (fogColorMod != B3M_Core.fogColorMod) {
						B3M_Core.fogColorMod = fogColorMod;
						modified = true;
					}
				} else {
					logger.error("Error - FogColorMod value out of range, received value = " + fogColorMod);
				}
				if (sunBrightnessFactor >= 0F && sunBrightnessFactor <= 1F) {
					if (sunBrightnessFactor != B3M_Core.sunBrightnessFactor) {
						B3M_Core.sunBrightnessFactor = sunBrightnessFactor;
						modified = true;
					}
				} else {
					logger.error("Error - SunBrightnessFactor value out of range, received value = " + sunBrightnessFactor);
				}
				if (sunBrightnessMod >= 0F && sunBrightnessMod <= 1F) {
					if (sunBrightnessMod != B3M_Core.sunBrightnessMod) {
						B3M_Core.sunBrightnessMod = sunBrightnessMod;
						modified = true;
					}
				} else {
					logger.error("Error - SunBrightnessMod value out of range, received value = " + sunBrightnessMod);
				}
				if (nightBrightnessMod >= 0F && nightBrightnessMod <= 1F) {
					if (nightBrightnessMod != B3M_Core.nightBrightnessMod) {
						B3M_Core.nightBrightnessMod = nightBrightnessMod;
						modified = true;
					}
				} else {
					logger.error("Error - NightBrightnessMod value out of range, received value = " + nightBrightnessMod);
				}
				if (starBrightnessMod >= 0F && starBrightnessMod <= 1F) {
					if (starBrightnessMod != B3M_Core.starBrightnessMod) {
						B3M_Core.starBrightnessMod = starBrightnessMod;
						modified = true;
					}
				} else {
					logger.error("Error - StarBrightnessMod value out of range, received value = " + starBrightnessMod);
				}
				if (starBrightnessMod2 >= 0F && starBrightnessMod2 <= 1F) {
					if (starBrightnessMod2 != B3M_Core.starBrightnessMod2) {
						B3M_Core.starBrightnessMod2 = starBrightnessMod2;
						modified = true;
					}
				} else {
					logger.error("Error - StarBrightnessMod2 value out of range, received value = " + starBrightnessMod2);
				}
				if (updateLightmap1L >= 0F && updateLightmap1L <= 1F) {
					if (updateLightmap1L != B3M_Core.updateLightmap1L) {
						B3M_Core.updateLightmap1L = updateLightmap1L;
						modified = true;
					}
				} else {
					logger.error("Error - UpdateLightmap1L value out of range, received value = " + updateLightmap1L);
				}
				if (updateLightmap1R >= 0F && updateLightmap1R <= 1F) {
					if (updateLightmap1R != B3M_Core.updateLightmap1R) {
						B3M_Core.updateLightmap1R = updateLightmap1R;
						modified = true;
					}
				} else {
					logger.error("Error - UpdateLightmap1R value out of range, received value = " + updateLightmap1R);
				}
				if (updateLightmap2L >= 0F && updateLightmap2L <= 1F) {
					if (updateLightmap2L != B3M_Core.updateLightmap2L) {
						B3M_Core.updateLightmap2L = updateLightmap2L;
						modified = true;
					}
				} else {
					logger.error("Error - UpdateLightmap2L value out of range, received value = " + updateLightmap2L);
				}
				if (updateLightmap2R >= 0F && updateLightmap2R <= 1F) {
					if (updateLightmap2R != B3M_Core.updateLightmap2R) {
						B3M_Core.updateLightmap2R = updateLightmap2R;
						modified = true;
					}
				} else {
					logger.error("Error - UpdateLightmap2R value out of range, received value = " + updateLightmap2R);
				}
				if (colorsSunriseSunsetMod >= 0F && colorsSunriseSunsetMod <= 1F) {
					if (colorsSunriseSunsetMod != B3M_Core.colorsSunriseSunsetMod) {
						B3M_Core.colorsSunriseSunsetMod = colorsSunriseSunsetMod;
						modified = true;
					}
				} else {
					logger.error("Error - ColorsSunriseSunsetMod value out of range, received value = " + colorsSunriseSunsetMod);
				}
				if (cloudBrightnessMod >= 0F && cloudBrightnessMod <= 1F) {
					if (cloudBrightnessMod != B3M_Core.cloudBrightnessMod) {
						B3M_Core.cloudBrightnessMod = cloudBrightnessMod;
						modified = true;
					}
				} else {
					logger.error("Error - CloudBrightnessMod value out of range, received value = " + cloudBrightnessMod);
				}
				// Only changes tracked by modified reach this call; a time multiplier change on
				// its own does not.
				if (modified) {
					B3M_Core.getInstance().worldData.func_76185_a();
				}
			} else if (packetId == 2) {
				int timeMultiplier = dataInput.readInt();
				dataInput.close();
				if (timeMultiplier >= -2000 && timeMultiplier <= 72) {
					if (timeMultiplier != B3M_Core.timeMultiplierTemp) {
						B3M_Core.getInstance().setScaleRaw(timeMultiplier);
					}
				} else {
					logger.error("Error - Time multiplier value out of range, received value = " + timeMultiplier);
				}
			}
		}
	}

	/**
	 * Builds a B3M_CORE packet whose content depends on the effective side, not on the caller. On
	 * the client the payload is just par1, which the server handler reads as an entity id. On the
	 * server, par1 selects the layout: 1 writes the type and every setting, and 2 writes the type
	 * and timeMultiplierTemp. Any other value leaves the payload empty, which the client's readInt
	 * would reject.
	 */
	protected static FMLProxyPacket createSyncPacket(int par1) throws IOException {
		ByteBufOutputStream dataOutput = new ByteBufOutputStream(Unpooled.buffer());
		Side side = FMLCommonHandler.instance().getEffectiveSide();
		if (side == Side.CLIENT) {
			dataOutput.writeInt(par1);
		} else if (side == Side.SERVER) {
			if (par1 == 1) {
				dataOutput.writeInt(1); //Index of data type, this is full sync
				// Flags go out as 1 only for "yes", ignoring case. Any other string becomes 0,
				// which the client turns into "no".
				dataOutput.writeInt(B3M_Core.enabled.equalsIgnoreCase("yes") ? 1 : 0);
				dataOutput.writeInt(B3M_Core.timeMultiplier);
				dataOutput.writeInt(B3M_Core.systemTime.equalsIgnoreCase("yes") ? 1 : 0);
				dataOutput.writeInt(B3M_Core.variableSunDeclination.equalsIgnoreCase("yes") ? 1 : 0);
				dataOutput.writeInt(B3M_Core.daylightSaving.equalsIgnoreCase("yes") ? 1 : 0);
				dataOutput.writeInt(B3M_Core.startYear);
				dataOutput.writeFloat(B3M_Core.sunTilt);
				dataOutput.writeFloat(B3M_Core.seasonLength);
				dataOutput.writeFloat(B3M_Core.latitude);
				dataOutput.writeFloat(B3M_Core.localOffset);
				dataOutput.writeInt(B3M_Core.roundCelestials.equalsIgnoreCase("yes") ? 1 : 0);
				dataOutput.writeInt(B3M_Core.tintCelestials.equalsIgnoreCase("yes") ? 1 : 0);
				dataOutput.writeInt(B3M_Core.darkerNights.equalsIgnoreCase("yes") ? 1 : 0);
				dataOutput.writeInt(B3M_Core.scalingSunSize.equalsIgnoreCase("yes") ? 1 : 0);
				dataOutput.writeInt(B3M_Core.modifySunBrightness.equalsIgnoreCase("yes") ? 1 : 0);
				dataOutput.writeInt(B3M_Core.modifyStarBrightness.equalsIgnoreCase("yes") ? 1 : 0);
				dataOutput.writeInt(B3M_Core.modifyClouds.equalsIgnoreCase("yes") ? 1 : 0);
				dataOutput.writeInt(B3M_Core.moonLight.equalsIgnoreCase("yes") ? 1 : 0);
				dataOutput.writeFloat(B3M_Core.sunSize);
				dataOutput.writeFloat(B3M_Core.moonSize);
				dataOutput.writeFloat(B3M_Core.starSize);
				dataOutput.writeFloat(B3M_Core.skyColorMod);
				dataOutput.writeFloat(B3M_Core.fogColorMod);
				dataOutput.writeFloat(B3M_Core.sunBrightnessFactor);
				dataOutput.writeFloat(B3M_Core.sunBrightnessMod);
				dataOutput.writeFloat(B3M_Core.nightBrightnessMod);
				dataOutput.writeFloat(B3M_Core.starBrightnessMod);
				dataOutput.writeFloat(B3M_Core.starBrightnessMod2);
				dataOutput.writeFloat(B3M_Core.updateLightmap1L);
				dataOutput.writeFloat(B3M_Core.updateLightmap1R);
				dataOutput.writeFloat(B3M_Core.updateLightmap2L);
				dataOutput.writeFloat(B3M_Core.updateLightmap2R);
				dataOutput.writeFloat(B3M_Core.colorsSunriseSunsetMod);
				dataOutput.writeFloat(B3M_Core.cloudBrightnessMod);
			} else if (par1 == 2) {
				dataOutput.writeInt(2); //Index of data type, this is timeMultiplier sync
				dataOutput.writeInt(B3M_Core.timeMultiplierTemp);
			}
		}
		// The buffer is taken from the stream before it is closed, and the packet holds that
		// buffer with the bytes already written.
		FMLProxyPacket thePacket = new FMLProxyPacket(dataOutput.buffer(), "B3M_CORE");
		dataOutput.close();
		return thePacket;
	}

}
