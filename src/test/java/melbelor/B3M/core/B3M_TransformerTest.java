/*
 * Builds tiny classes with ASM whose names and method shapes match what B3M_Transformer looks for,
 * passes their bytes through the transformer, defines the result in its own class loader and calls
 * it by reflection. Each test then changes B3M_Core's static settings and checks that the patched
 * behaviour follows them. The helpers begin, constructor, line and finish assemble the bytecode,
 * and one static counter gives every statement a new line number. setUp empties the transformer's
 * record of patched classes and puts a fresh B3M_Core instance in place, saving the statics that
 * tearDown restores, so the tests do not depend on their order.
 */
package melbelor.B3M.core;

import static org.junit.Assert.*;
import static org.objectweb.asm.Opcodes.*;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import melbelor.B3M.B3M_Core;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.storage.WorldInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Type;

/**
 * Small classes shaped like the game's are patched, loaded on their own and run, and must call into B3M_Core.
 */
public class B3M_TransformerTest
{
	private static final String WORLD_INFO = "net/minecraft/world/storage/WorldInfo";
	private static final String WORLD_INFO_DESC = "L" + WORLD_INFO + ";";
	/**
	 * The order here is the r, g, b, a order that assertColour compares.
	 */
	private static final String[] COLOURS = {"particleRed", "particleGreen", "particleBlue", "particleAlpha"};

	/**
	 * Shared by every generated method and never reset, so line numbers only grow within a run.
	 */
	private static int lineNumber;
	private String enabled, doesGuiPauseGame, systemTime;
	private B3M_Core instance;

	@Before
	public void setUp() throws Exception
	{
		// Each class name is patched once per run, so the record of patched classes is emptied.
		Field patched = B3M_Transformer.class.getDeclaredField("classesPatched");
		// classesPatched is a private static field, so it is reached by reflection.
		patched.setAccessible(true);
		((Map<?, ?>) patched.get(null)).clear();
		enabled = B3M_Core.enabled;
		doesGuiPauseGame = B3M_Core.doesGuiPauseGame;
		systemTime = B3M_Core.systemTime;
		instance = B3M_Core.instance;
		// Tests call setScaleRaw on this fresh instance, leaving the saved instance untouched.
		B3M_Core.instance = new B3M_Core();
		B3M_Core.systemTime = "no";
	}

	@After
	public void tearDown()
	{
		// Resets the static tick scale from the saved multiplier, undoing raw scales such as -2 or
		// -3 set by the world tests.
		B3M_Core.instance.setScaleRaw(B3M_Core.timeMultiplier);
		B3M_Core.enabled = enabled;
		B3M_Core.doesGuiPauseGame = doesGuiPauseGame;
		B3M_Core.systemTime = systemTime;
		B3M_Core.instance = instance;
	}

	@Test
	public void guiScreenAsksB3MCoreWhetherToPause() throws Exception
	{
		// return true;  ->  label, line number, ICONST_1, IRETURN, label
		ClassWriter cw = begin("net/minecraft/client/gui/GuiScreen", "java/lang/Object");
		MethodVisitor mv = cw.visitMethod(ACC_PUBLIC, "doesGuiPauseGame", "()Z", null, null);
		Label start = line(mv);
		// The body always returns true, so the false result when doesGuiPauseGame is "no" can only
		// come from the patch consulting B3M_Core.
		mv.visitInsn(ICONST_1);
		mv.visitInsn(IRETURN);
		Label end = new Label();
		mv.visitLabel(end);
		mv.visitLocalVariable("this", "Lnet/minecraft/client/gui/GuiScreen;", null, start, end, 0);
		finish(mv);

		Class<?> clazz = patch("net/minecraft/client/gui/GuiScreen", false, cw);
		B3M_Core.doesGuiPauseGame = "no";
		assertEquals(false, clazz.getMethod("doesGuiPauseGame").invoke(clazz.newInstance()));
		B3M_Core.doesGuiPauseGame = "yes";
		assertEquals(true, clazz.getMethod("doesGuiPauseGame").invoke(clazz.newInstance()));
	}

	@Test
	public void resourcePacksTrimDomainsAndKeepTheirCase() throws Exception
	{
		// Both pack classes get the same body and must both be patched.
		for (String pack : new String[] {"FileResourcePack", "FolderResourcePack"})
		{
			String name = "net/minecraft/client/resources/" + pack;
			ClassWriter cw = begin(name, "java/lang/Object");
			cw.visitField(ACC_PUBLIC, "name", "Ljava/lang/String;", null, null);
			// HashSet set = new HashSet(); set.add(this.name.toLowerCase()); return set;
			MethodVisitor mv = cw.visitMethod(ACC_PUBLIC, "getResourceDomains", "()Ljava/util/Set;", null, null);
			line(mv);
			mv.visitTypeInsn(NEW, "java/util/HashSet");
			mv.visitInsn(DUP);
			mv.visitMethodInsn(INVOKESPECIAL, "java/util/HashSet", "<init>", "()V", false);
			mv.visitVarInsn(ASTORE, 1);
			line(mv);
			mv.visitVarInsn(ALOAD, 1);
			mv.visitVarInsn(ALOAD, 0);
			mv.visitFieldInsn(GETFIELD, name, "name", "Ljava/lang/String;");
			mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/String", "toLowerCase", "()Ljava/lang/String;", false);
			mv.visitMethodInsn(INVOKEINTERFACE, "java/util/Set", "add", "(Ljava/lang/Object;)Z", true);
			mv.visitInsn(POP);
			line(mv);
			mv.visitVarInsn(ALOAD, 1);
			mv.visitInsn(ARETURN);
			finish(mv);

			Object resourcePack = patch(name, false, cw).newInstance();
			resourcePack.getClass().getField("name").set(resourcePack, " MyDomain ");
			// The generated body lower-cases the name, yet the expected domain is " MyDomain "
			// trimmed with its case kept; the pack name is the failure message so a failure shows
			// which class.
			assertEquals(pack, Collections.singleton("MyDomain"), resourcePack.getClass().getMethod("getResourceDomains").invoke(resourcePack));
		}
	}

	@Test
	public void dropParticlesGetTheFixedColourAndAlpha() throws Exception
	{
		String name = "net/minecraft/client/particle/EntityDropParticleFX";
		ClassWriter cw = begin(name, "java/lang/Object");
		for (String colour : COLOURS)
		{
			cw.visitField(ACC_PUBLIC, colour, "F", null, null);
		}
		String init = "(Lnet/minecraft/world/World;DDDLnet/minecraft/block/material/Material;)V";
		MethodVisitor mv = cw.visitMethod(ACC_PUBLIC, "<init>", init, null, null);
		line(mv);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitMethodInsn(INVOKESPECIAL, "java/lang/Object", "<init>", "()V", false);
		// The constructor stores a blue colour with alpha 1, and the patched result must instead
		// be 0.49, 0.5, 0.54 with alpha 0.5.
		storeColour(mv, name, "particleAlpha", 1f);
		storeColour(mv, name, "particleRed", 0f);
		storeColour(mv, name, "particleGreen", 0f);
		storeColour(mv, name, "particleBlue", 1f);
		line(mv);
		mv.visitInsn(RETURN);
		finish(mv);
		mv = cw.visitMethod(ACC_PUBLIC, "onUpdate", "()V", null, null);
		// onUpdate never writes alpha, so after all four fields are zeroed the patched call fixes
		// the three colours and alpha stays 0.
		storeColour(mv, name, "particleRed", 0.2f);
		storeColour(mv, name, "particleGreen", 0.3f);
		storeColour(mv, name, "particleBlue", 1f);
		line(mv);
		mv.visitInsn(RETURN);
		finish(mv);
		// The constructor's parameter types are not in the stand-in, so it is reached through a factory.
		mv = cw.visitMethod(ACC_PUBLIC | ACC_STATIC, "create", "()Ljava/lang/Object;", null, null);
		mv.visitTypeInsn(NEW, name);
		mv.visitInsn(DUP);
		// Arguments match init: null world, three 0.0 doubles for the coordinates and a null
		// material.
		mv.visitInsn(ACONST_NULL);
		mv.visitInsn(DCONST_0);
		mv.visitInsn(DCONST_0);
		mv.visitInsn(DCONST_0);
		mv.visitInsn(ACONST_NULL);
		mv.visitMethodInsn(INVOKESPECIAL, name, "<init>", init, false);
		mv.visitInsn(ARETURN);
		finish(mv);

		Class<?> clazz = patch(name, false, cw);
		Object particle = clazz.getMethod("create").invoke(null);
		assertColour(particle, 0.49f, 0.5f, 0.54f, 0.5f);
		for (String colour : COLOURS)
		{
			clazz.getField(colour).setFloat(particle, 0f);
		}
		clazz.getMethod("onUpdate").invoke(particle);
		assertColour(particle, 0.49f, 0.5f, 0.54f, 0f);
	}

	/** B3M_Core takes the stand-in's WorldServer, so the shape extends it and only the transformer sees the game's name. */
	@Test
	public void worldServerTicksAndWakesThroughB3MCore() throws Exception
	{
		String name = "melbelor/B3M/core/ShapedWorldServer";
		String world = "net/minecraft/world/WorldServer";
		String ctor = "(Lnet/minecraft/server/MinecraftServer;" + WORLD_INFO_DESC + "Lnet/minecraft/world/WorldProvider;)V";
		ClassWriter cw = begin(name, world);
		constructor(cw, world, ctor);
		cw.visitField(ACC_PUBLIC, "sleeping", "Z", null, null);
		MethodVisitor mv = cw.visitMethod(ACC_PUBLIC, "tick", "()V", null, null);
		// if (this.sleeping)
		line(mv);
		Label awake = new Label();
		mv.visitVarInsn(ALOAD, 0);
		mv.visitFieldInsn(GETFIELD, name, "sleeping", "Z");
		// IFEQ jumps when sleeping is false (0), skipping the jump to the next day.
		mv.visitJumpInsn(IFEQ, awake);
		// long i = this.worldInfo.getWorldTime() + 24000L;
		line(mv);
		worldTime(mv, world);
		mv.visitLdcInsn(24000L);
		mv.visitInsn(LADD);
		// The long takes local slots 1 and 2.
		mv.visitVarInsn(LSTORE, 1);
		// this.worldInfo.setWorldTime(i - i % 24000L);
		line(mv);
		worldInfo(mv, world);
		mv.visitVarInsn(LLOAD, 1);
		mv.visitVarInsn(LLOAD, 1);
		mv.visitLdcInsn(24000L);
		mv.visitInsn(LREM);
		mv.visitInsn(LSUB);
		// Unpatched, time 1000 gives i = 25000 and 25000 - 25000 % 24000 = 24000, then the awake
		// step adds 1 for 24001.
		mv.visitMethodInsn(INVOKEVIRTUAL, WORLD_INFO, "func_76068_b", "(J)V", false);
		// this.worldInfo.setWorldTime(this.worldInfo.getWorldTime() + 1L);
		mv.visitLabel(awake);
		mv.visitLineNumber(++lineNumber, awake);
		worldInfo(mv, world);
		worldTime(mv, world);
		mv.visitInsn(LCONST_1);
		mv.visitInsn(LADD);
		mv.visitMethodInsn(INVOKEVIRTUAL, WORLD_INFO, "func_76068_b", "(J)V", false);
		line(mv);
		mv.visitInsn(RETURN);
		finish(mv);

		// With srg set, the transformer gets "obf" as the class name and must match the field_ and
		// func_ names used in the body.
		Class<?> clazz = patch(world, true, cw);
		WorldInfo info = new WorldInfo(0L);
		// Server and provider are null; the generated constructor only forwards them to the
		// superclass.
		Object worldServer = clazz.getConstructor(MinecraftServer.class, WorldInfo.class, WorldProvider.class).newInstance(null, info, null);
		info.func_76068_b(1000L);
		B3M_Core.enabled = "no";
		clazz.getField("sleeping").setBoolean(worldServer, true);
		// Under system time getDawnTime keeps the time it is given, where the unpatched code jumps a day.
		B3M_Core.systemTime = "yes";
		// System time keeps 1000 at the sleep step, and the awake step adds 1.
		tick(worldServer);
		assertEquals(1001L, info.func_76073_f());
		B3M_Core.systemTime = "no";
		tick(worldServer);
		assertEquals(24001L, info.func_76073_f());
		clazz.getField("sleeping").setBoolean(worldServer, false);
		B3M_Core.instance.setScaleRaw(-2);
		// Awake with the mod off, the raw scale of -2 is ignored and the time moves by 1.
		tick(worldServer);
		assertEquals(24002L, info.func_76073_f());
		B3M_Core.enabled = "yes";
		// With the mod on, -2 moves the time two ticks in one call: 24002 to 24004.
		tick(worldServer);
		assertEquals(24004L, info.func_76073_f());
	}

	@Test
	public void worldClientTicksThroughB3MCore() throws Exception
	{
		String name = "melbelor/B3M/core/ShapedWorldClient";
		String world = "net/minecraft/client/multiplayer/WorldClient";
		ClassWriter cw = begin(name, world);
		constructor(cw, world, "(" + WORLD_INFO_DESC + "Lnet/minecraft/world/WorldProvider;)V");
		MethodVisitor mv = cw.visitMethod(ACC_PUBLIC, "tick", "()V", null, null);
		// this.worldInfo.setWorldTime(this.getWorldTime() + 1L);
		line(mv);
		worldInfo(mv, world);
		mv.visitVarInsn(ALOAD, 0);
		// Reads the time through the world's own func_72820_D, not through the world info.
		mv.visitMethodInsn(INVOKEVIRTUAL, world, "func_72820_D", "()J", false);
		mv.visitInsn(LCONST_1);
		mv.visitInsn(LADD);
		mv.visitMethodInsn(INVOKEVIRTUAL, WORLD_INFO, "func_76068_b", "(J)V", false);
		line(mv);
		mv.visitInsn(RETURN);
		finish(mv);

		Class<?> clazz = patch(world, true, cw);
		WorldInfo info = new WorldInfo(0L);
		Object worldClient = clazz.getConstructor(WorldInfo.class, WorldProvider.class).newInstance(info, null);
		B3M_Core.enabled = "yes";
		B3M_Core.instance.setScaleRaw(-3);
		// At -3 from 0 the time jumps to 3; with the mod off the next tick adds only 1, giving 4.
		tick(worldClient);
		assertEquals(3L, info.func_76073_f());
		B3M_Core.enabled = "no";
		tick(worldClient);
		assertEquals(4L, info.func_76073_f());
	}

	private static ClassWriter begin(String name, String superName)
	{
		// COMPUTE_MAXS and COMPUTE_FRAMES let ASM work out stack sizes and frames, which is why
		// finish passes zeros to visitMaxs.
		ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
		cw.visit(V1_6, ACC_PUBLIC | ACC_SUPER, name, null, superName, null);
		// Only classes directly under Object get a no-arg constructor here; subclasses of world
		// classes get one from constructor with the superclass's descriptor.
		if (superName.equals("java/lang/Object"))
		{
			constructor(cw, superName, "()V");
		}
		return cw;
	}

	/** A constructor that hands its arguments to the superclass. */
	private static void constructor(ClassWriter cw, String superName, String desc)
	{
		MethodVisitor mv = cw.visitMethod(ACC_PUBLIC, "<init>", desc, null, null);
		mv.visitVarInsn(ALOAD, 0);
		// Slot 0 holds this; each argument is loaded with the opcode for its type, and long or
		// double arguments advance the slot by 2.
		int slot = 1;
		for (Type arg : Type.getArgumentTypes(desc))
		{
			mv.visitVarInsn(arg.getOpcode(ILOAD), slot);
			slot += arg.getSize();
		}
		mv.visitMethodInsn(INVOKESPECIAL, superName, "<init>", desc, false);
		mv.visitInsn(RETURN);
		finish(mv);
	}

	/** Starts a statement as javac does: a label and its line number. */
	private static Label line(MethodVisitor mv)
	{
		Label label = new Label();
		mv.visitLabel(label);
		mv.visitLineNumber(++lineNumber, label);
		return label;
	}

	private static void finish(MethodVisitor mv)
	{
		// These zeros are replaced by the sizes COMPUTE_MAXS works out.
		mv.visitMaxs(0, 0);
		mv.visitEnd();
	}

	private static void storeColour(MethodVisitor mv, String owner, String field, float value)
	{
		line(mv);
		mv.visitVarInsn(ALOAD, 0);
		mv.visitLdcInsn(value);
		mv.visitFieldInsn(PUTFIELD, owner, field, "F");
	}

	private static void worldInfo(MethodVisitor mv, String owner)
	{
		mv.visitVarInsn(ALOAD, 0);
		// Reads field_72986_A through the given owner class, so the same helper serves both world
		// classes.
		mv.visitFieldInsn(GETFIELD, owner, "field_72986_A", WORLD_INFO_DESC);
	}

	private static void worldTime(MethodVisitor mv, String owner)
	{
		worldInfo(mv, owner);
		mv.visitMethodInsn(INVOKEVIRTUAL, WORLD_INFO, "func_76073_f", "()J", false);
	}

	private static void assertColour(Object particle, float... rgba) throws Exception
	{
		// Exactly four values are compared, so rgba must hold at least four.
		for (int i = 0; i < 4; i++)
		{
			assertEquals(rgba[i], particle.getClass().getField(COLOURS[i]).getFloat(particle), 0f);
		}
	}

	private static void tick(Object world) throws Exception
	{
		world.getClass().getMethod("tick").invoke(world);
	}

	/**
	 * Patches under the game's name (the transformer then takes SRG names when srg is set) and
	 * defines the class child-first, so no stand-in of the same name gets in the way.
	 */
	private static Class<?> patch(String gameName, boolean srg, ClassWriter cw) throws Exception
	{
		// The transformer takes class names with dots, not slashes.
		gameName = gameName.replace('/', '.');
		// With srg the first argument is "obf"; otherwise the dotted game name is passed twice.
		final byte[] bytes = new B3M_Transformer().transform(srg ? "obf" : gameName, gameName, cw.toByteArray());
		// The defined name comes from the transformed bytes, since a shaped class such as
		// ShapedWorldServer is patched under its superclass's game name.
		final String className = new ClassReader(bytes).getClassName().replace('/', '.');
		return new ClassLoader(B3M_TransformerTest.class.getClassLoader())
		{
			@Override
			protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException
			{
				// Every other name goes to the parent first, so B3M_Core and WorldInfo are the
				// very classes this test changes and inspects.
				if (!n.equals(className))
				{
					return super.loadClass(n, resolve);
				}
				// Returns the class if already defined, since defining the same name twice in one
				// loader fails.
				Class<?> c = findLoadedClass(n);
				return c != null ? c : defineClass(n, bytes, 0, bytes.length);
			}
		}.loadClass(className);
	}
}
