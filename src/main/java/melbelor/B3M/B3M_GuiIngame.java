/*
 * Draws an in-game clock and optional date on the HUD, and adds time, seed, astronomy and facing
 * rows to the debug text. On each ALL overlay event that cannot be cancelled, getHudData reads the
 * world time into static fields and builds currentTime and currentDate. showHUD then scales,
 * clamps and draws those strings, so it must run after getHudData. The cancellable TEXT event
 * computes its own time values, appends rows to the left and right lists, and rewrites the
 * existing row that starts with "f: ". Options are B3M_Core strings compared case-insensitively
 * with "yes" or "no".
 */
package melbelor.B3M;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.util.Direction;
import net.minecraft.util.MathHelper;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public class B3M_GuiIngame {
	/**
	 * Static and overwritten by each constructor call, so every method uses the latest instance's
	 * reference.
	 */
	private static Minecraft mc;
	/**
	 * Set by getHudData on each frame; showHUD draws nothing while it is null.
	 */
	private World world;
	/**
	 * Never written in this class, so it stays true and the debug text always gains the multiplier
	 * and astronomy rows.
	 */
	private static boolean moreInfo = true;
	
	/**
	 * Results of the latest getHudData call; currentDay is zero-based here, unlike the days value
	 * in the debug text.
	 */
	private static long worldTime;
	private static String currentTime;
	private static String currentDate;
	private static int currentHours;
	private static int currentMins;
	private static int currentDay;
	/**
	 * Rebuilt on every drawn frame just before showHUD, which reads its func_78325_e factor.
	 */
	private static ScaledResolution scaledResolution;
	
	public B3M_GuiIngame(Minecraft minecraft) {
		mc = minecraft;
	}
	
	@SubscribeEvent
	public void renderGameOverlay(RenderGameOverlayEvent event) {
        // Branches on the event's cancelable flag as well as its type: ALL draws the clock and
        // TEXT extends the debug lists.
        if (event.type == RenderGameOverlayEvent.ElementType.ALL && !event.isCancelable()){
        	if(B3M_Core.showClock.equalsIgnoreCase("yes")){
	    	    if(getHudData()){
	    	    	scaledResolution = new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d);
	    	    	showHUD(event.partialTicks);
	    	    }
	    	}
        }else if(event.type == RenderGameOverlayEvent.ElementType.TEXT && event.isCancelable()){
        	// showHUD tests the same flag the other way round, so the clock and these rows never
        	// show together.
        	if(mc.field_71474_y.field_74330_P){
        		ArrayList<String> left = ((RenderGameOverlayEvent.Text)event).left;
        		
        		// world time 0 corresponds to 06:00 of the first day
        		long worldTime = mc.field_71441_e.func_72912_H().func_76073_f();
                // Example: worldTime 1500 gives hours (7500 % 24000) / 1000 = 7 and mins 500 * 60
                // / 1000 = 30, which reads 07:30 on day 7500 / 24000 + 1 = 1.
                int hours = (int)((worldTime + 6000L) % 24000L / 1000L);
                int mins = (int)(worldTime % 1000L * 60L / 1000L);
                int days = (int)((worldTime + 6000L) / 24000L) + 1;
                
                // Needs hideSeed "no" and a non-null func_71401_C; it reads the first entry of
                // field_71305_c and skips a seed of 0.
                if(B3M_Core.hideSeed.equalsIgnoreCase("no") && mc.func_71401_C() != null){
                	WorldServer currentServer = mc.func_71401_C().field_71305_c[0];
                	if (currentServer.func_72905_C() != 0L){
                		left.add("Seed: " + currentServer.func_72905_C());
                	}
                }
            	
            	// A null entry separates these rows from the earlier ones; the loop below checks
            	// for nulls before reading a row.
            	left.add(null);
                left.add(String.format("Time: %02d:%02d (%d) Day: %d", hours, mins, worldTime, days));
            	
            	if(B3M_GuiIngame.moreInfo){
            		// Computed once because the sun height row below reuses it.
            		float celestialAngle = B3M_Core.getInstance().getCelestialAngle(mc.field_71441_e, worldTime, 0);
            		left.add(String.format("Multiplier: %d (%s)", B3M_Core.getInstance().getTimeMultiplier(), B3M_Core.tickScale));
            		left.add(String.format("CelestialAngle: %.5f (%.5f), SeasonVector: %.5f", celestialAngle, B3M_Core.getInstance().getModdedCelestialAngle(mc.field_71441_e, worldTime, 0), B3M_Core.getInstance().getSeasonVector(worldTime)));
                    left.add(String.format("SunDeclination: %.2f", -B3M_Core.getInstance().getSunTilt(worldTime, 0)));
                    left.add(String.format("SunHeightAngle: %.2f, SunHeading: %.2f", B3M_Core.getInstance().getSunHeightAngle(celestialAngle), B3M_Core.getInstance().getSunHeading(0)));
                    left.add(String.format("Latitude: %.5f, LocalOffset: %.5f", B3M_Core.getInstance().getLatitude(), B3M_Core.getInstance().getLongitudeOffset()));
            	}
            	
            	ArrayList<String> right = ((RenderGameOverlayEvent.Text)event).right;
        		
                // The right list ends with a null separator, then the mod id, version and build
                // from ModInfo.
                right.add(null);
            	right.add(String.format("%s %s-%s", ModInfo.modId, ModInfo.modVersion, ModInfo.modBuild));
                
                // Rewrites only the first row that begins with "f: ", then stops.
                for (int i = 0; i < left.size(); ++i){
                    String row = left.get(i);

                    if (row != null && row.startsWith("f: ")){
                        // Rounds field_70177_z to the nearest quarter turn, and & 3 keeps
                        // negatives in 0..3: 100 gives floor(1.61) = 1, while -90 gives
                        // floor(-0.5) = -1, which & 3 turns into 3.
                        int h = MathHelper.func_76128_c(mc.field_71439_g.field_70177_z * 4.0F / 360.0F + 0.5D) & 3;
                        float rotationYaw = mc.field_71439_g.field_70177_z;
                        // (yaw % 360 + 540) % 360 adds a half turn and wraps into 0..360, so 100
                        // becomes 280 and -90 becomes 90; p is field_70125_A negated.
                        left.set(i, String.format("f: %d (%s) / %.2f // p: %.2f", h, Direction.field_82373_c[h], (rotationYaw % 360 + 540f) % 360, -mc.field_71439_g.field_70125_A));
                        break;
                    }
                }
        	}
        }
	}
	
	/**
	 * Returns false and changes nothing when there is no world. Otherwise it refreshes the time
	 * fields and currentTime, but currentDate only when showDate is yes, then returns true.
	 */
	private boolean getHudData(){
		world = mc.field_71441_e;
        if (world != null){
        	WorldInfo worldInfo = world.func_72912_H();
            long worldTime = worldInfo.func_76073_f();
            int h = (int)((worldTime + 6000L) % 24000L / 1000L);
            int m = (int)(worldTime % 1000L * 60L / 1000L);
            int d = (int)((worldTime + 6000L) / 24000L);
            
            B3M_GuiIngame.worldTime = worldTime;
            currentHours = h;
            currentMins = m;
            currentDay = d;
            
            // Starts from today's date, and only YEAR and DAY_OF_YEAR are set. The calendar is
            // lenient by default, so a day past the year's end rolls into the next year.
            GregorianCalendar date = new GregorianCalendar();
			date.set(Calendar.YEAR, 2000);
			// Day 0 becomes 1 January 2000.
			date.set(Calendar.DAY_OF_YEAR, currentDay + 1);
			
        	// Four layouts: an optional localized time label, with or without a day number. The
        	// number is the calendar day of year under systemTime, the day within a
        	// (int)(seasonLength * 4) cycle otherwise, or currentDay + 1 when showDayOfYear is
        	// off. With seasonLength 91.25 the cycle is 365 days, so currentDay 400 shows 400 %
        	// 365 + 1 = 36.
        	if(B3M_Core.showTimeLabel.equalsIgnoreCase("yes")){
        		if(B3M_Core.showDay.equalsIgnoreCase("yes")){
        			currentTime = String.format("%s \u00a7f%d:%02d \u00a7r- %s\u00a7f %d", 
        							StatCollector.func_74838_a("text." + ModInfo.modId + ".time"),
        							currentHours, 
        							currentMins,
        							StatCollector.func_74838_a("text." + ModInfo.modId + ".day"),
        							B3M_Core.showDayOfYear.equalsIgnoreCase("yes") ? (B3M_Core.systemTime.equalsIgnoreCase("yes") ? date.get(Calendar.DAY_OF_YEAR) : currentDay % (int)(B3M_Core.seasonLength*4)+1) : currentDay+1);
        		} else
        			currentTime = String.format("%s \u00a7f%d:%02d", StatCollector.func_74838_a("text." + ModInfo.modId + ".time"), currentHours, currentMins);
        	} else
        		if(B3M_Core.showDay.equalsIgnoreCase("yes")){
        			currentTime = String.format("\u00a7f%d:%02d \u00a7r- %s\u00a7f %d", 
        							currentHours, 
        							currentMins,
        							StatCollector.func_74838_a("text." + ModInfo.modId + ".day"),
        							B3M_Core.showDayOfYear.equalsIgnoreCase("yes") ? (B3M_Core.systemTime.equalsIgnoreCase("yes") ? date.get(Calendar.DAY_OF_YEAR) : currentDay % (int)(B3M_Core.seasonLength*4)+1) : currentDay+1);
        		} else
        			currentTime = String.format("\u00a7f%d:%02d", currentHours, currentMins);
        	
        	if(B3M_Core.showDate.equalsIgnoreCase("yes")){
        		// Under systemTime the date comes straight from the calendar above. ru_RU puts a
        		// localized month name in place of the # placeholder, and other languages get the
        		// full month name in the default locale.
        		if(B3M_Core.systemTime.equalsIgnoreCase("yes")){
            		if(mc.field_71474_y.field_74363_ab.equalsIgnoreCase("ru_RU")){
            			String monthName = new SimpleDateFormat("d # yyyy").format(date.getTime()).replace("#", StatCollector.func_74838_a("text." + ModInfo.modId + ".month" + (date.get(Calendar.MONTH)+1)));
            			currentDate = String.format("\u00a7f%s", monthName);
            		} else
            			currentDate = String.format("\u00a7f%s", new SimpleDateFormat("d MMMM yyyy").format(date.getTime()));
            	} else {
            		// Uses leap year 2000 when the cycle exceeds 365 days and the 365-day year
            		// 2014 otherwise, then maps the day within the cycle onto it.
            		date.set(Calendar.YEAR, (B3M_Core.seasonLength > 91.25f ? 2000 : 2014));
            		date.set(Calendar.DAY_OF_YEAR, currentDay % (int)(B3M_Core.seasonLength*4)+1);
            		
            		if(mc.field_71474_y.field_74363_ab.equalsIgnoreCase("ru_RU")){
            			String monthName = new SimpleDateFormat("d # ").format(date.getTime()).replace("#", StatCollector.func_74838_a("text." + ModInfo.modId + ".month" + (date.get(Calendar.MONTH)+1)));
            			// The year shown is the number of completed cycles plus startYear,
            			// zero-padded to four digits: currentDay 400 with a 365-day cycle gives
            			// 400 / 365 + startYear, which is startYear + 1.
            			currentDate = String.format("\u00a7f%s%04d", monthName, (currentDay / (int)(B3M_Core.seasonLength*4)) + B3M_Core.startYear);
            		} else
            			currentDate = String.format("\u00a7f%s%04d", new SimpleDateFormat("d MMMM ").format(date.getTime()), (currentDay / (int)(B3M_Core.seasonLength*4)) + B3M_Core.startYear);
            	}
        	}
        	
        	return true;
        }
        
        return false;
	}
	
	private void showHUD(float partialTicks){
		// Checks showClock again, and also needs field_74330_P off and a world stored by
		// getHudData.
		if(B3M_Core.showClock.equalsIgnoreCase("yes") && !mc.field_71474_y.field_74330_P && world != null){
			FontRenderer fontRenderer = mc.field_71466_p;
			    
			GL11.glPushMatrix();
			// Dividing by func_78325_e undoes the GUI scale so only getScale's factor applies; the
			// push and pop keep this from affecting later drawing.
			GL11.glScaled(1D / scaledResolution.func_78325_e(), 1D / scaledResolution.func_78325_e(), 1D);
			float scale = getScale(scaledResolution);
			GL11.glScalef(scale, scale, 1F);
			
			int horizontalPixel = B3M_Core.horizontalPixel;
			int verticalPixel = B3M_Core.verticalPixel;	
			int textWidth = fontRenderer.func_78256_a(currentTime);
			
			// Keeps the text within (int)(field_71443_c / scale) with a 2-unit margin. For
			// example, 1920 at scale 2 with 50-unit-wide text caps horizontalPixel at 960 - 50 - 2
			// = 908, and anything below 2 becomes 2.
			if(horizontalPixel > (int)(mc.field_71443_c / scale) - textWidth - 2)
				horizontalPixel = (int)(mc.field_71443_c / scale) - textWidth - 2;
			else if(horizontalPixel < 2)
				horizontalPixel = 2;
			
			// Leaves room for one 10-unit text row, or two with the date.
			int textHeight = B3M_Core.showDate.equalsIgnoreCase("yes") && currentDate != null ? 20 : 10;
			// The same clamp applies vertically, with textHeight keeping the date row in bounds,
			// but there is no margin at the bottom edge.
			if(verticalPixel > (int)(mc.field_71440_d / scale) - textHeight)
				verticalPixel = (int)(mc.field_71440_d / scale) - textHeight;
			else if(verticalPixel < 2)
				verticalPixel = 2;
			
			fontRenderer.func_78261_a(currentTime, horizontalPixel, verticalPixel, 0xffe000);
			if(B3M_Core.showDate.equalsIgnoreCase("yes") && currentDate != null){
				verticalPixel += 10;
				fontRenderer.func_78261_a(currentDate, horizontalPixel, verticalPixel, 0xffe000);
			}
			
			GL11.glPopMatrix();
		}
	}
	
	/**
	 * Returns 2 whenever func_152349_b is true. Otherwise it returns a base scale times
	 * B3M_Core.textSize, so textSize affects only that second path.
	 */
	private float getScale(ScaledResolution scaledResolution){
		if (mc.func_152349_b())
			return 2F;
        else {
        	// Halves the factor, rounding up: 1 and 2 give 1, while 3 and 4 give 2.
        	int scale = scaledResolution.func_78325_e() + 1 >> 1;
			if (mc.field_71474_y.field_74335_Z == 2) {
				// find the largest factor the display can fit at 320x240 per step
				for(int s = 1;; s++) {
					int widthNeeded = 320 * (s + 1);
					int heightNeeded = 240 * (s + 1);
					// Stops at the first s whose next step does not fit both values. For 1920 by
					// 1080, 640x480, 960x720 and 1280x960 fit, but 1600x1200 fails at s = 4, so
					// scale = 5 >> 1 = 2.
					if(mc.field_71443_c >= widthNeeded && mc.field_71440_d >= heightNeeded)
						continue;
					else {
						scale = s + 1 >> 1;
						break;
					}
				}
			}
			
			return scale*B3M_Core.textSize;
        }
	}
}
