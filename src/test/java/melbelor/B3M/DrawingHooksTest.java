/*
 * Checks the values the mod gives to sky and world drawing: celestial sizes and textures, cloud
 * thickness, brightness factors, colour multipliers, lightmap weights and tilted sun and moon
 * positions. reset runs before each test and sets the astronomy settings and the world time to
 * known values. Most tests then repeat their checks with enabled set to "no". In that case the
 * getters return fixed values that ignore the settings just changed. Each test puts back the flags
 * and fields it altered so the other tests start from the same state.
 */
package melbelor.B3M;

import static org.junit.Assert.*;

import java.nio.file.Files;

import melbelor.B3M.example.ExampleHost;
import net.minecraft.world.World;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DrawingHooksTest
{
	private static ExampleHost host;
	/**
	 * The mod's own world; the getters read the current time from its info, as the noon size check
	 * shows.
	 */
	private static World world;

	@BeforeClass
	public static void setUp() throws Exception
	{
		host = new ExampleHost(Files.createTempDirectory("b3m").toFile(), "en_US");
		host.openWorld(1L);
		world = host.mod.world;
	}

	// Time 0: full moon (phase factor 1); fixed declination 0 at latitude 23.5, no clock shifts.
	@Before
	public void reset()
	{
		B3M_Core.enabled = "yes";
		B3M_Core.variableSunDeclination = "no";
		B3M_Core.sunTilt = 0F;
		B3M_Core.daylightSaving = "no";
		B3M_Core.localOffset = 0F;
		B3M_Core.latitude = 23.5F;
		// Time 0 gives a full moon, with phase factor 1, for the night brightness checks.
		world.func_72912_H().func_76068_b(0L);
	}

	@Test
	public void sizesAndTextures()
	{
		B3M_Core.scalingSunSize = "no";
		B3M_Core.roundCelestials = "yes";
		assertEquals(10F, B3M_Core.getSunSize(), 0F);
		assertEquals(10F, B3M_Core.getMoonSize(), 0F);
		assertEquals(0.05F, B3M_Core.getStarSize(), 0F);
		assertEquals("B3M:textures/environment/sun.png", B3M_Core.getSunTexture().toString());
		assertEquals("B3M:textures/environment/moon_phases.png", B3M_Core.getMoonTexture().toString());
		// Scaled at noon, 66.5 degrees up: 10 x (1 + 0.5 x (1 - 66.5 / 90)).
		B3M_Core.scalingSunSize = "yes";
		world.func_72912_H().func_76068_b(6000L);
		// At tick 6000 the sun stands 66.5 degrees up, so the factor is 1 + 0.5 × 23.5 / 90 ≈
		// 1.1306, giving about 11.306.
		assertEquals(10F * (1F + 0.5F * (23.5F / 90F)), B3M_Core.getSunSize(), 1e-4F);
		B3M_Core.enabled = "no";
		// Disabled sizes ignore both scaling and rounding: fixed at 30, 20 and 0.15.
		assertEquals(30F, B3M_Core.getSunSize(), 0F);
		assertEquals(20F, B3M_Core.getMoonSize(), 0F);
		assertEquals(0.15F, B3M_Core.getStarSize(), 0F);
		assertEquals("minecraft:textures/environment/sun.png", B3M_Core.getSunTexture().toString());
		assertEquals("minecraft:textures/environment/moon_phases.png", B3M_Core.getMoonTexture().toString());
		B3M_Core.roundCelestials = "no";
	}

	@Test
	public void cloudsAndBrightness()
	{
		// Sets the rain value that cloud thickness reads; it is reset to 0 at the end.
		world.field_73004_o = 0.5F;
		// 4 x (1 + rain 0.5).
		assertEquals(6F, host.mod.getCloudThickness(), 0F);
		assertEquals(0.5F, B3M_Core.getSunBrightnessFactor(), 0F);
		// With sun brightness modification on this is 0.75; turning it off below gives 0.2, the
		// same as the disabled value.
		assertEquals(0.75F, B3M_Core.getSunBrightnessMod(), 0F);
		// Darker nights with moonlight at full moon: 0.05 x (1 + 1).
		assertEquals(0.1F, B3M_Core.getNightBrightnessMod(), 1e-7F);
		B3M_Core.moonLight = "no";
		assertEquals(0.05F, B3M_Core.getNightBrightnessMod(), 0F);
		B3M_Core.darkerNights = "no";
		B3M_Core.modifyClouds = "no";
		B3M_Core.modifySunBrightness = "no";
		// With darker nights off, the night value is 0.2, the same as with the mod disabled.
		assertEquals(0.2F, B3M_Core.getNightBrightnessMod(), 0F);
		assertEquals(4F, host.mod.getCloudThickness(), 0F);
		assertEquals(0.2F, B3M_Core.getSunBrightnessMod(), 0F);
		// Turns the four flags back on so the disabled checks below start from the default state.
		B3M_Core.darkerNights = B3M_Core.moonLight = B3M_Core.modifyClouds = B3M_Core.modifySunBrightness = "yes";
		B3M_Core.sunBrightnessFactor = 0.3F;
		assertEquals(0.3F, B3M_Core.getSunBrightnessFactor(), 0F);
		B3M_Core.enabled = "no";
		assertEquals(4F, host.mod.getCloudThickness(), 0F);
		// Disabled, the factor is 0.5 even though the field was set to 0.3.
		assertEquals(0.5F, B3M_Core.getSunBrightnessFactor(), 0F);
		assertEquals(0.2F, B3M_Core.getSunBrightnessMod(), 0F);
		assertEquals(0.2F, B3M_Core.getNightBrightnessMod(), 0F);
		B3M_Core.sunBrightnessFactor = 0.5F;
		world.field_73004_o = 0F;
	}

	@Test
	public void coloursAndLightmap()
	{
		B3M_Core.updateLightmap1R = 0.3F;
		// Order of entries: sky, fog, sunrise colours, cloud, the two star mods at 0.9, fog by
		// day, and lightmap 1R.
		float[] on = {0.75F, 0.75F, 0.2F, 0.5F, 0.5F, 0.8F, 0.84705883F, 0.3F};
		// Night floors x 0.05 / 0.2.
		float[] floors = {0.015F, 0.0225F, 0.025F, 0.0375F};
		// With the mod disabled the getters return fixed values; lightmap 1R gives 0.05 instead of
		// the 0.3 set above.
		float[] off = {0.5F, 0.5F, 0.4F, 0.5F, 0.9F, 0.9F, 0.84705883F, 0.05F};
		float[] offFloors = {0.06F, 0.09F, 0.1F, 0.15F};
		// Each pass ends by disabling the mod, so pass 0 checks enabled values and pass 1 checks
		// disabled ones.
		for (int pass = 0; pass < 2; pass++)
		{
			float[] expected = pass == 0 ? on : off;
			float[] floor = pass == 0 ? floors : offFloors;
			assertEquals(expected[0], B3M_Core.getSkyColorMod(), 0F);
			assertEquals(expected[1], B3M_Core.getFogColorMod(), 0F);
			assertEquals(expected[2], B3M_Core.getSunriseSunsetColorsMod(), 0F);
			assertEquals(expected[3], B3M_Core.getCloudBrightnessMod(), 0F);
			assertEquals(expected[4], B3M_Core.getStarBrightnessMod(0.9F), 0F);
			assertEquals(expected[5], B3M_Core.getStarBrightnessMod2(0.9F), 0F);
			assertEquals(expected[6], B3M_Core.getFogColorModDay(1), 0F);
			assertEquals(expected[7], B3M_Core.getLightmapMod("updateLightmap1R"), 0F);
			// Disabled, argument 0 gives 0.06 and argument 2 gives 0.09; enabled, each is scaled
			// by 0.05 / 0.2 = 0.25, giving 0.015 and 0.0225.
			assertEquals(floor[0], B3M_Core.getFogColorModNight(0), 1e-7F);
			assertEquals(floor[1], B3M_Core.getFogColorModNight(2), 1e-7F);
			assertEquals(floor[2], B3M_Core.getCloudBrightnessMod2(0), 1e-7F);
			assertEquals(floor[3], B3M_Core.getCloudBrightnessMod2(2), 1e-7F);
			B3M_Core.enabled = "no";
		}
		B3M_Core.enabled = "yes";
		B3M_Core.modifyStarBrightness = B3M_Core.darkerNights = "no";
		// With star brightness modification off, the input 0.9 passes through unchanged; with
		// darker nights off, the night fog floor is the disabled value 0.06.
		assertEquals(0.9F, B3M_Core.getStarBrightnessMod(0.9F), 0F);
		assertEquals(0.06F, B3M_Core.getFogColorModNight(0), 0F);
		B3M_Core.modifyStarBrightness = B3M_Core.darkerNights = "yes";
		// Each field is read as it stands: setting 1R directly to 0.3 leaves 1L at 1.
		assertEquals(1F, B3M_Core.getLightmapMod("updateLightmap1L"), 0F);
		assertEquals(1F, B3M_Core.getLightmapMod("updateLightmap2L"), 0F);
		assertEquals(0F, B3M_Core.getLightmapMod("updateLightmap2R"), 0F);
		B3M_Core.enabled = "no";
		// Disabled, the lightmap weights are fixed at 0.95, 0.96 and 0.03, whatever the fields
		// hold.
		assertEquals(0.95F, B3M_Core.getLightmapMod("updateLightmap1L"), 0F);
		assertEquals(0.96F, B3M_Core.getLightmapMod("updateLightmap2L"), 0F);
		assertEquals(0.03F, B3M_Core.getLightmapMod("updateLightmap2R"), 0F);
		B3M_Core.updateLightmap1R = 0F;
	}

	@Test
	public void tiltedPosition()
	{
		// Sun tilt -20 is a declination of 20: (0, 100 cos 20, 100 sin 20, 0) under the identity model-view.
		B3M_Core.sunTilt = -20F;
		// Index 0 asks for the sun and index 1 for the moon; the moon comes out at the sun's y and
		// z negated, on the opposite side of the sky.
		float[] sun = B3M_Core.getTiltedPosModelView(0);
		float[] moon = B3M_Core.getTiltedPosModelView(1);
		double d = Math.toRadians(20);
		assertArrayEquals(new float[] {0F, (float) (100 * Math.cos(d)), (float) (100 * Math.sin(d)), 0F}, sun, 1e-4F);
		assertArrayEquals(new float[] {0F, -sun[1], -sun[2], 0F}, moon, 0F);
	}
}
