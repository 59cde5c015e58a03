// Stand-in for the game's net.minecraftforge.client.event.RenderGameOverlayEvent, written for B3M's build and tests; not the game's code.
package net.minecraftforge.client.event;

import cpw.mods.fml.common.eventhandler.Event;

import java.util.ArrayList;

import net.minecraft.client.gui.ScaledResolution;

/**
 * The parent event only carries the frame's values (its type is null); Pre, Post and Text are the ones posted.
 */
public class RenderGameOverlayEvent extends Event {
	public static enum ElementType {
		ALL, HELMET, PORTAL, CROSSHAIRS, BOSSHEALTH, ARMOR, HEALTH, FOOD, AIR, HOTBAR, EXPERIENCE, TEXT, HEALTHMOUNT, JUMPBAR, CHAT, PLAYER_LIST, DEBUG;
	}

	public final float partialTicks;
	public final ScaledResolution resolution;
	public final ElementType type;

	public RenderGameOverlayEvent(float partialTicks, ScaledResolution resolution) {
		this(partialTicks, resolution, null);
	}

	private RenderGameOverlayEvent(float partialTicks, ScaledResolution resolution, ElementType type) {
		this.partialTicks = partialTicks;
		this.resolution = resolution;
		this.type = type;
	}

	public static class Pre extends RenderGameOverlayEvent {
		public Pre(RenderGameOverlayEvent parent, ElementType type) {
			super(parent.partialTicks, parent.resolution, type);
		}

		@Override
		public boolean isCancelable() {
			return true;
		}
	}

	public static class Post extends RenderGameOverlayEvent {
		public Post(RenderGameOverlayEvent parent, ElementType type) {
			super(parent.partialTicks, parent.resolution, type);
		}
	}

	public static class Text extends Pre {
		public final ArrayList<String> left;
		public final ArrayList<String> right;

		public Text(RenderGameOverlayEvent parent, ArrayList<String> left, ArrayList<String> right) {
			super(parent, ElementType.TEXT);
			this.left = left;
			this.right = right;
		}
	}
}
