// Example host: does the game's part to start B3M here, where the game cannot run. Not part of the mod jar.
package melbelor.B3M.example;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import melbelor.B3M.B3M_Core;
import melbelor.B3M.core.B3M_CorePlugin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

/**
 * Starts the coremod and the mod as the game would, opens a single-player world, then reads console
 * lines: "/..." runs a command as the player, "F3" toggles the debug screen, "sleep" wakes everyone at
 * dawn. After each line 100 game ticks run and one frame of the overlay is drawn.
 */
public class ExampleHost
{
	/**
	 * One thread, so server-side tasks run one at a time in the order they are submitted, apart
	 * from the console thread.
	 */
	public final ExecutorService serverThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "Server thread"));
	public final Minecraft mc;
	public final B3M_Core mod = new B3M_Core();
	public final IntegratedServer server = new IntegratedServer();
	public WorldServer overworld;
	public EntityPlayerMP player;
	public WorldClient clientWorld;

	public static void main(String[] args) throws Exception
	{
		// With no arguments the game directory is "run" and the language "en_US".
		ExampleHost host = new ExampleHost(new File(args.length > 0 ? args[0] : "run"), args.length > 1 ? args[1] : "en_US");
		// A fixed seed, so every run opens the same world.
		host.openWorld(20140601L);
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = input.readLine()) != null)
		{
			System.out.println("> " + line.trim());
			// Blank or unknown lines run no ticks and draw no frame.
			if (host.runLine(line.trim()))
			{
				host.runTicks(100);
				host.drawFrame();
			}
		}
		host.closeWorld();
	}

	/**
	 * Starts the coremod, then the mod: its instance and proxy fields, pre-init, init and server start.
	 */
	public ExampleHost(File gameDir, String language) throws Exception
	{
		gameDir.mkdirs();
		mc = new Minecraft(gameDir, 854, 480);
		mc.field_71474_y.field_74363_ab = language;

		// The plugin gets its data before the transformer class it names is created.
		B3M_CorePlugin plugin = new B3M_CorePlugin();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("coremodLocation", gameDir);
		data.put("runtimeDeobfuscationEnabled", false);
		plugin.injectData(data);
		Class.forName(plugin.getASMTransformerClass()[0]).newInstance();

		for (Field field : B3M_Core.class.getDeclaredFields())
		{
			if (field.isAnnotationPresent(Mod.Instance.class))
			{
				field.set(null, mod);
			}
			// The client-side proxy is always chosen, since this host plays the client.
			SidedProxy proxy = field.getAnnotation(SidedProxy.class);
			if (proxy != null)
			{
				field.set(null, Class.forName(proxy.clientSide()).newInstance());
			}
		}
		mc.field_71437_Z = server;
		callEventHandler(new FMLPreInitializationEvent(Side.CLIENT));
		callEventHandler(new FMLInitializationEvent());
		// Server start runs on the server thread. callEventHandler returns a value so the call
		// fits a Callable.
		onServer(() -> callEventHandler(new FMLServerStartingEvent(server)));
	}

	/**
	 * Single player: the server's overworld and player, then the client's world and player, each
	 * world loaded on its own side's thread.
	 */
	public void openWorld(long seed) throws Exception
	{
		WorldServer world = new WorldServer(server, new WorldInfo(seed), new WorldProvider());
		overworld = world;
		server.field_71305_c = new WorldServer[] {world};
		player = new EntityPlayerMP(world, 1, "Player");
		new NetHandlerPlayServer(server, player);
		server.func_71203_ab().field_72404_b.add(player);
		onServer(() -> MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(world)));

		WorldInfo clientInfo = new WorldInfo(0L);
		// The client's world starts at the server's time.
		clientInfo.func_76068_b(world.func_72912_H().func_76073_f());
		clientWorld = new WorldClient(clientInfo, new WorldProvider());
		mc.field_71441_e = clientWorld;
		mc.field_71439_g = new EntityClientPlayerMP(clientWorld, 1);
		// The client's Load is posted on the console thread, which plays the client thread here.
		MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(clientWorld));
	}

	public void closeWorld() throws Exception
	{
		WorldServer world = overworld;
		// onServer waits, so the server's Unload has finished before the thread is shut down.
		onServer(() -> MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(world)));
		MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(clientWorld));
		serverThread.shutdown();
	}

	/**
	 * One console line; false when the line is not one the host takes.
	 */
	public boolean runLine(String entry) throws Exception
	{
		WorldInfo serverInfo = overworld.func_72912_H();
		if (entry.startsWith("/"))
		{
			onServer(() -> server.func_71187_D().func_71556_a(player, entry));
		}
		else if (entry.equalsIgnoreCase("F3"))
		{
			mc.field_71474_y.field_74330_P = !mc.field_71474_y.field_74330_P;
		}
		else if (entry.equalsIgnoreCase("sleep"))
		{
			// Returns null so the block is a Callable for onServer.
			onServer(() -> { serverInfo.func_76068_b(mod.getDawnTime(overworld, serverInfo.func_76073_f())); return null; });
		}
		else
		{
			// A blank line is skipped silently. Other unknown text gets the usage line.
			if (entry.length() > 0)
			{
				System.out.println("Takes /<command>, F3 or sleep");
			}
			return false;
		}
		return true;
	}

	/**
	 * Game ticks as the patched worlds run them: the server clock and weather, then the client clock
	 * (set from the server's every 20 ticks, as the time packet does) and the client tick event.
	 */
	public void runTicks(int ticks) throws Exception
	{
		WorldInfo serverInfo = overworld.func_72912_H();
		WorldInfo clientInfo = clientWorld.func_72912_H();
		// Server first, then client, each tick. Every 20th tick the client clock is overwritten
		// with the server's, so 100 ticks give 5 resyncs and client drift never lasts more than 19
		// ticks.
		for (int tick = 1; tick <= ticks; tick++)
		{
			onServer(() -> {
				serverInfo.func_76068_b(mod.tickS(overworld, serverInfo.func_76073_f()));
				serverInfo.func_82572_b(serverInfo.func_82573_f() + 1L);
				mod.updateWeather(overworld);
				return null;
			});
			clientInfo.func_76068_b(mod.tickC(clientWorld, clientInfo.func_76073_f()));
			if (tick % 20 == 0)
			{
				clientInfo.func_76068_b(serverInfo.func_76073_f());
			}
			FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
		}
	}

	/**
	 * One frame of the in-game overlay: the text event with the game's debug rows, then the end of
	 * the whole overlay, which is where the mod draws its clock. Returns the left debug rows.
	 */
	public ArrayList<String> drawFrame()
	{
		RenderGameOverlayEvent parent = new RenderGameOverlayEvent(0F, new ScaledResolution(mc, mc.field_71443_c, mc.field_71440_d));
		ArrayList<String> left = new ArrayList<String>();
		ArrayList<String> right = new ArrayList<String>();
		// Rows are added only while the debug screen is on. Otherwise the handlers still get the
		// lists, empty.
		if (mc.field_71474_y.field_74330_P)
		{
			left.add("Minecraft 1.7.10 (60 fps, 0 chunk updates)");
			left.add("x: 0.50000 (0) // c: 0 (0)");
			left.add("y: 64.000 (feet pos, 65.620 eyes pos)");
			left.add("z: 0.50000 (0) // c: 0 (0)");
			left.add("f: 0 (SOUTH) / 0.00000");
			right.add("Used memory: 10% (100MB) of 1024MB");
		}
		// post returns true when a handler cancels the event, and then no row is printed. Null
		// rows print as empty lines.
		if (!MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Text(parent, left, right)))
		{
			for (String row : left)
			{
				System.out.println("[F3 left] " + (row == null ? "" : row));
			}
			for (String row : right)
			{
				System.out.println("[F3 right] " + (row == null ? "" : row));
			}
		}
		// Posted whether or not the text event was cancelled.
		MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(parent, RenderGameOverlayEvent.ElementType.ALL));
		return left;
	}

	/**
	 * Calls the mod's @Mod.EventHandler method that takes this event, as FML does.
	 */
	private Object callEventHandler(Object event) throws Exception
	{
		for (Method method : B3M_Core.class.getMethods())
		{
			// Only annotated methods reach the parameter check. Every match is invoked, not just
			// the first.
			if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes()[0].isInstance(event))
			{
				method.invoke(mod, event);
			}
		}
		return null;
	}

	/**
	 * Runs a task on the server thread and waits for it.
	 */
	public <T> T onServer(Callable<T> task) throws Exception
	{
		// Blocks until the task ends. An exception thrown in the task comes back wrapped in an
		// ExecutionException.
		return serverThread.submit(task).get();
	}
}
