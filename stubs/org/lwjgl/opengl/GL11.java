// Stand-in for the game's org.lwjgl.opengl.GL11, written for B3M's build and tests; not the game's code.
package org.lwjgl.opengl;

import java.nio.FloatBuffer;

/**
 * No GL context exists here: the calls do nothing, and the model-view matrix is always the identity.
 */
public class GL11 {
	public static final int GL_MODELVIEW_MATRIX = 2982;

	public static void glPushMatrix() {}

	public static void glPopMatrix() {}

	public static void glScaled(double x, double y, double z) {}

	public static void glScalef(float x, float y, float z) {}

	public static void glRotatef(float angle, float x, float y, float z) {}

	public static void glTranslatef(float x, float y, float z) {}

	public static void glColor4f(float red, float green, float blue, float alpha) {}

	/**
	 * Puts the 16 values from the buffer's position and leaves the position where it was.
	 */
	public static void glGetFloat(int pname, FloatBuffer params) {
		// Other names leave the buffer untouched here, unlike LWJGL.
		if (pname == GL_MODELVIEW_MATRIX) {
			for (int i = 0; i < 16; i++) {
				params.put(params.position() + i, i % 5 == 0 ? 1F : 0F);
			}
		}
	}
}
