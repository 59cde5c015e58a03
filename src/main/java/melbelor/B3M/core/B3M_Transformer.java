/*
 * Rewrites the bytecode of a fixed set of game classes, plus one shader class, as they load, so
 * that time of day, sky, lighting, fog, cloud, weather and particle values come from calls into
 * B3M_Core instead of built-in constants and formulas. transform routes each class by its
 * transformed name to one patch method and records it in a static map so it is patched at most
 * once. Any other class comes back untouched. Each patch method parses the bytes into an ASM
 * ClassNode, finds target methods by a readable name or an SRG-style name plus a descriptor, and
 * locates anchor instructions through InsnFinder. It then splices or replaces nodes at fixed
 * offsets from those anchors and writes the class back with ClassWriter. A failed search skips
 * only its own patch. Later searches in the same method usually start from the previous match
 * through nextIndex, so the patches are applied in instruction order.
 */
package melbelor.B3M.core;

import static org.objectweb.asm.Opcodes.*;

import java.util.LinkedHashMap;

import net.minecraft.launchwrapper.IClassTransformer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Registered as a launch class transformer. Every patch depends on the target method having the
 * exact instruction layout the offsets below count on.
 */
public class B3M_Transformer implements IClassTransformer
{
    private static Logger logger = LogManager.getLogger("B3M Transformer");
    /**
     * Keys are the readable class names already handed to a patch method. The map is static, so
     * the guard in transform holds for every instance of this transformer, and a class that
     * reaches transform again is returned unchanged.
     */
    private static final LinkedHashMap<String, Boolean> classesPatched = new LinkedHashMap();
    private static final boolean PATCHING = true;
    
    // Class names
    private static final String WORLD_CLIENT_CLASS = "net.minecraft.client.multiplayer.WorldClient";
    private static final String WORLD_SERVER_CLASS = "net.minecraft.world.WorldServer";
    private static final String ENTITY_DROP_PARTICLE_CLASS = "net.minecraft.client.particle.EntityDropParticleFX";
    private static final String GUI_SELECT_WORLD_CLASS = "net.minecraft.client.gui.GuiSelectWorld";
    private static final String RENDER_GLOBAL_CLASS = "net.minecraft.client.renderer.RenderGlobal";
    private static final String WORLD_CLASS = "net.minecraft.world.World";
    private static final String WORLD_PROVIDER_CLASS = "net.minecraft.world.WorldProvider";
    private static final String ENTITY_RENDERER_CLASS = "net.minecraft.client.renderer.EntityRenderer";
    private static final String GUI_SCREEN_CLASS = "net.minecraft.client.gui.GuiScreen";
    private static final String FILE_RESOURCE_PACK_CLASS = "net.minecraft.client.resources.FileResourcePack";
    private static final String FOLDER_RESOURCE_PACK_CLASS = "net.minecraft.client.resources.FolderResourcePack";
    private static final String SHADERS_CLASS = "shadersmod.client.Shaders";
    private static final String SHADERS_CORE_CLASS = "shadersmodcore.client.Shaders";

    /**
     * Checks the branches in order and acts on the first whose readable name matches and whose key
     * is not yet in classesPatched. It stores the key before patching, so a patch method that
     * throws is not retried on a later call. The boolean passed to each patch is true when the
     * incoming name differs from the readable name. The patch methods use it to choose the
     * func_/field_ member names over the readable ones.
     */
    @Override
    public byte[] transform(String name, String newName, byte[] bytes)
    {
        // Client world time ticking
        if (newName.equals(WORLD_CLIENT_CLASS) && !classesPatched.containsKey(WORLD_CLIENT_CLASS))
        {
            // The entry is written before the patch runs, which is what makes the guard one-shot
            // even if the same name is transformed again.
            classesPatched.put(WORLD_CLIENT_CLASS, true);
            return patchWorldClient(bytes, !name.equals(newName));
        }
        else if (newName.equals(WORLD_SERVER_CLASS) && !classesPatched.containsKey(WORLD_SERVER_CLASS))
        {
            classesPatched.put(WORLD_SERVER_CLASS, true);
            return patchWorldServer(bytes, !name.equals(newName));
        }
        // Fix water droplet color
        else if (newName.equals(ENTITY_DROP_PARTICLE_CLASS) && !classesPatched.containsKey(ENTITY_DROP_PARTICLE_CLASS))
        {
            classesPatched.put(ENTITY_DROP_PARTICLE_CLASS, true);
            return patchEntityDropParticle(bytes, !name.equals(newName));
        }
        // Date format (d/M/yyyy H:mm) on the world select screen
        else if (newName.equals(GUI_SELECT_WORLD_CLASS) && !classesPatched.containsKey(GUI_SELECT_WORLD_CLASS))
        {
            classesPatched.put(GUI_SELECT_WORLD_CLASS, true);
            return patchGuiSelectWorld(bytes, !name.equals(newName));
        }
        // Sun, moon, star and cloud rendering
        else if (newName.equals(RENDER_GLOBAL_CLASS) && !classesPatched.containsKey(RENDER_GLOBAL_CLASS))
        {
            classesPatched.put(RENDER_GLOBAL_CLASS, true);
            return patchRenderGlobal(bytes, !name.equals(newName));
        }
        else if (newName.equals(WORLD_CLASS) && !classesPatched.containsKey(WORLD_CLASS))
        {
            classesPatched.put(WORLD_CLASS, true);
            return patchWorld(bytes, !name.equals(newName));
        }
        // Sunrise/sunset and fog colors
        else if (newName.equals(WORLD_PROVIDER_CLASS) && !classesPatched.containsKey(WORLD_PROVIDER_CLASS))
        {
            classesPatched.put(WORLD_PROVIDER_CLASS, true);
            return patchWorldProvider(bytes, !name.equals(newName));
        }
        // Lightmap and fog color
        else if (newName.equals(ENTITY_RENDERER_CLASS) && !classesPatched.containsKey(ENTITY_RENDERER_CLASS))
        {
            classesPatched.put(ENTITY_RENDERER_CLASS, true);
            return patchEntityRenderer(bytes, !name.equals(newName));
        }
        // Game pause check of GUI screens
        else if (newName.equals(GUI_SCREEN_CLASS) && !classesPatched.containsKey(GUI_SCREEN_CLASS))
        {
            classesPatched.put(GUI_SCREEN_CLASS, true);
            return patchGuiScreen(bytes, !name.equals(newName));
        }
        // Trim resource domain names instead of lowercasing them
        else if (newName.equals(FILE_RESOURCE_PACK_CLASS) && !classesPatched.containsKey(FILE_RESOURCE_PACK_CLASS))
        {
            classesPatched.put(FILE_RESOURCE_PACK_CLASS, true);
            return patchFileResourcePack(bytes, !name.equals(newName));
        }
        // Trim resource domain names instead of lowercasing them
        else if (newName.equals(FOLDER_RESOURCE_PACK_CLASS) && !classesPatched.containsKey(FOLDER_RESOURCE_PACK_CLASS))
        {
            classesPatched.put(FOLDER_RESOURCE_PACK_CLASS, true);
            return patchFolderResourcePack(bytes, !name.equals(newName));
        }
        // Tilt shader shadows and sun path
        else if (newName.equals(SHADERS_CLASS) && !classesPatched.containsKey(SHADERS_CLASS))
        {
            classesPatched.put(SHADERS_CLASS, true);
            // Unlike the other branches, this one takes its name flag from B3M_CorePlugin rather
            // than from comparing name and newName.
            return patchShaders(bytes, B3M_CorePlugin.obfuscated);
        }

        // Reached by classes outside the list and by listed classes that were already patched. The
        // original array is returned as is.
        return bytes;
    }
    
    // This part handles time of day updating
    private byte[] patchWorldClient(byte[] bytes, boolean obfuscated)
    {
        // Every patch method follows the same shape: parse, look up a method, search for an
        // anchor, edit relative to it, then serialise.
        ClassNode clazz = createClassNode(bytes);
        int index;

        // getMethod is given both the readable and the SRG-style name with one descriptor. A null
        // result means neither matched, and the whole block is skipped.
        MethodNode m = InsnFinder.getMethod(clazz, "tick", "func_72835_b", "()V");
        
        if (!isNull(m))
        {
            // The first getWorldTime call on a WorldClient inside tick is the anchor.
            index = InsnFinder.findInsnNode(m, INVOKEVIRTUAL, "net/minecraft/client/multiplayer/WorldClient", (obfuscated ? "func_72820_D" : "getWorldTime"), "()J");
            if (index > -1)
            {
                // Steps back to the node just before the call. The new block goes in there, and
                // the original nodes from that point on are shifted five places later.
                index--;
                InsnList newInsns = new InsnList();
                newInsns.add(new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false)); // 1
                newInsns.add(new VarInsnNode(ALOAD, 0)); // 2
                newInsns.add(new VarInsnNode(ALOAD, 0)); // 3
                newInsns.add(new MethodInsnNode(INVOKEVIRTUAL, "net/minecraft/client/multiplayer/WorldClient", (obfuscated ? "func_72820_D" : "getWorldTime"), "()J", false)); // 4
                newInsns.add(new MethodInsnNode(INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "tickC", "(Lnet/minecraft/client/multiplayer/WorldClient;J)J", false)); // 5

                // Worked offsets: if the call was found at 20, index becomes 19. The five new
                // nodes take 19 to 23 and push the world and its current time for tickC, whose
                // long result then stands in for the original value.
                InsnFinder.insertBefore(m, index, newInsns);
                // With the five inserted nodes ahead of them, the four original nodes that began
                // at the old position (19 in the example) now sit at 24 to 27, and these are
                // removed.
                InsnFinder.removeInsnNodes(m, index + 5, 4);
            }
        }

        // Only max stack and locals are recomputed here. No branch targets are touched by this
        // patch, so existing frames are kept.
        return createBytes(clazz, ClassWriter.COMPUTE_MAXS);
    }
    
    // This part handles server world time and dawn time
    private byte[] patchWorldServer(byte[] bytes, boolean obfuscated)
    {
        ClassNode clazz = createClassNode(bytes);
        int index;

        MethodNode m = InsnFinder.getMethod(clazz, "tick", "func_72835_b", "()V");
        
        if (!isNull(m))
        {
            // The anchor is the first load of the long local in slot 1. The offsets below assume
            // it is the value being reworked.
            index = InsnFinder.findInsnNode(m, LLOAD, 1);
            if (index > -1)
            {
                // Trace with LLOAD at 30: index is 28. The first removal deletes nodes 23 and 24,
                // which shifts the LLOAD from 30 to 28, so the second removal deletes five nodes
                // starting at the LLOAD itself (original 30 to 34).
                index -= 2;
                InsnList newInsns = new InsnList();
                newInsns.add(new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false)); // 1
                newInsns.add(new VarInsnNode(ALOAD, 0)); // 2
                newInsns.add(new VarInsnNode(LLOAD, 1)); // 3
                newInsns.add(new MethodInsnNode(INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "getDawnTime", "(Lnet/minecraft/world/World;J)J", false)); // 4
                
                // This removal must come first. It is what lines up index with the LLOAD for the
                // next call, and reversing the two removals would delete the wrong nodes.
                InsnFinder.removeInsnNodes(m, index - 5, 2);
                InsnFinder.removeInsnNodes(m, index, 5);
                // getDawnTime(world, slot 1 value) is inserted where the five removed nodes were,
                // and its long result takes their place on the stack.
                InsnFinder.insertBefore(m, index, newInsns);
            }
            
            // Searches for a WorldInfo.getWorldTime call, passing 1 and 0 where most searches in
            // this file pass 0 and a start index.
            index = InsnFinder.findInsnNode(m, INVOKEVIRTUAL, "net/minecraft/world/storage/WorldInfo", (obfuscated ? "func_76073_f" : "getWorldTime"), "()J", 1, 0);
            if (index > -1)
            {
                // Two places back from that call. The five original nodes from there are swapped
                // for six new ones that pass this world and worldInfo.getWorldTime() into tickS,
                // leaving its long result on the stack.
                index -= 2;
                InsnList newInsns = new InsnList();
                newInsns.add(new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false)); // 1
                newInsns.add(new VarInsnNode(ALOAD, 0)); // 2
                newInsns.add(new VarInsnNode(ALOAD, 0)); // 3
                newInsns.add(new FieldInsnNode(GETFIELD, "net/minecraft/world/WorldServer", (obfuscated ? "field_72986_A" : "worldInfo"), "Lnet/minecraft/world/storage/WorldInfo;")); // 4
                newInsns.add(new MethodInsnNode(INVOKEVIRTUAL, "net/minecraft/world/storage/WorldInfo", (obfuscated ? "func_76073_f" : "getWorldTime"), "()J", false)); // 5
                newInsns.add(new MethodInsnNode(INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "tickS", "(Lnet/minecraft/world/WorldServer;J)J", false)); // 6
                
                InsnFinder.removeInsnNodes(m, index, 5);
                InsnFinder.insertBefore(m, index, newInsns);
            }
        }

        return createBytes(clazz, ClassWriter.COMPUTE_MAXS);
    }

    // This part handles water droplet particle color
    private byte[] patchEntityDropParticle(byte[] bytes, boolean obfuscated)
    {
        ClassNode clazz = createClassNode(bytes);
        int index;

        // Only the constructor taking World, three doubles and Material is patched. Other
        // constructors keep their colour code.
        MethodNode m = InsnFinder.getMethod(clazz, "<init>", "(Lnet/minecraft/world/World;DDDLnet/minecraft/block/material/Material;)V");
        
        if (!isNull(m))
        {
            index = InsnFinder.findInsnNode(m, PUTFIELD, "net/minecraft/client/particle/EntityDropParticleFX", (obfuscated ? "field_70552_h" : "particleRed"), "F");
            if (index > -1)
            {
                // The node just before each PUTFIELD is the value being stored. Replacing it with
                // a constant fixes red at 0.49 whatever the original code computed there.
                InsnFinder.set(m, index - 1, new LdcInsnNode(0.49f));
            }
            
            index = InsnFinder.findInsnNode(m, PUTFIELD, "net/minecraft/client/particle/EntityDropParticleFX", (obfuscated ? "field_70553_i" : "particleGreen"), "F");
            if (index > -1)
            {
                InsnFinder.set(m, index - 1, new LdcInsnNode(0.5f));
            }
            
            index = InsnFinder.findInsnNode(m, PUTFIELD, "net/minecraft/client/particle/EntityDropParticleFX", (obfuscated ? "field_70551_j" : "particleBlue"), "F");
            if (index > -1)
            {
                InsnFinder.set(m, index - 1, new LdcInsnNode(0.54f));
                // insert places a node after the given position, so these three calls in turn
                // append ALOAD 0, 0.5 and PUTFIELD right after the blue store. Together they form
                // this.particleAlpha = 0.5F.
                InsnFinder.insert(m, index, new VarInsnNode(ALOAD, 0));
                InsnFinder.insert(m, index + 1, new LdcInsnNode(0.5f));
                InsnFinder.insert(m, index + 2, new FieldInsnNode(PUTFIELD, "net/minecraft/client/particle/EntityDropParticleFX", (obfuscated ? "field_82339_as" : "particleAlpha"), "F"));
            }
        }
        
        // onUpdate gets the same three colour constants but no alpha store, so the colour stays
        // fixed after each update while alpha is only set in the constructor.
        m = InsnFinder.getMethod(clazz, "onUpdate", "func_70071_h_", "()V");
        
        if (!isNull(m))
        {            
            index = InsnFinder.findInsnNode(m, PUTFIELD, "net/minecraft/client/particle/EntityDropParticleFX", (obfuscated ? "field_70552_h" : "particleRed"), "F");
            if (index > -1)
            {
                InsnFinder.set(m, index - 1, new LdcInsnNode(0.49f));
            }
            
            index = InsnFinder.findInsnNode(m, PUTFIELD, "net/minecraft/client/particle/EntityDropParticleFX", (obfuscated ? "field_70553_i" : "particleGreen"), "F");
            if (index > -1)
            {
                InsnFinder.set(m, index - 1, new LdcInsnNode(0.5f));
            }
            
            index = InsnFinder.findInsnNode(m, PUTFIELD, "net/minecraft/client/particle/EntityDropParticleFX", (obfuscated ? "field_70551_j" : "particleBlue"), "F");
            if (index > -1)
            {
                InsnFinder.set(m, index - 1, new LdcInsnNode(0.54f));
            }
        }
        
        return createBytes(clazz, ClassWriter.COMPUTE_MAXS);
    }

    // This part handles world save name (date) format
    private byte[] patchGuiSelectWorld(byte[] bytes, boolean obfuscated)
    {
        ClassNode clazz = createClassNode(bytes);
        int index;

        MethodNode m = InsnFinder.getMethod(clazz, "<init>", "(Lnet/minecraft/client/gui/GuiScreen;)V");
        
        if (!isNull(m))
        {
            // The first DUP in the constructor is taken as the one following the creation of the
            // SimpleDateFormat object.
            index = InsnFinder.findInsnNode(m, DUP);
            if (index > -1)
            {
                InsnList newInsns = new InsnList();
                newInsns.add(new LdcInsnNode("d/M/yyyy H:mm")); // 1
                newInsns.add(new MethodInsnNode(INVOKESPECIAL, "java/text/SimpleDateFormat", "<init>", "(Ljava/lang/String;)V", false)); // 2

                // The format string and the one-argument SimpleDateFormat constructor call go
                // right after the DUP. Example: DUP at 10 puts the LDC at 11 and the INVOKESPECIAL
                // at 12.
                InsnFinder.insert(m, index, newInsns);
                // index + 3 is the instruction that originally followed the DUP, now pushed past
                // the two new nodes (13 in the example). Dropping it leaves only the new
                // constructor call to consume the DUP'd reference.
                InsnFinder.removeInsnNode(m, index + 3);
            }
        }
        
        // Frames are recomputed because the constructor's stack contents changed.
        return createBytes(clazz, ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
    }

    // Sun, moon, star and cloud rendering
    private byte[] patchRenderGlobal(byte[] bytes, boolean obfuscated)
    {
        ClassNode clazz = createClassNode(bytes);
        int index;

        MethodNode m = InsnFinder.getMethod(clazz, "renderStars", "func_72730_g", "()V");
        
        if (!isNull(m))
        {            
            // The first 0.15F constant in renderStars becomes a call to getStarSize, so the value
            // is read from B3M_Core on every call.
            index = InsnFinder.findInsnNode(m, LDC, 0.15f);
            if (index > -1)
            {
                InsnFinder.set(m, index, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getStarSize", "()F", false));
            }
        }
        
        m = InsnFinder.getMethod(clazz, "renderSky", "func_72714_a", "(F)V");
        
        if (!isNull(m))
        {
            // Sun heading in place of the celestial angle rotation
            index = InsnFinder.findInsnNode(m, INVOKEVIRTUAL, "net/minecraft/client/multiplayer/WorldClient", (obfuscated ? "func_72929_e" : "getCelestialAngleRadians"), "(F)F");
            // Trace with the call at 50: nodes 47 and 48 are removed, the call moves to 48, and
            // getInstance is put in at 47. The node that preceded the call (originally 49) is now
            // at 48 and the call itself at 49.
            if (index > -1)
            {
                InsnFinder.removeInsnNodes(m, index - 3, 2);
                InsnFinder.insertBefore(m, index - 3, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false)); // 2
                // Position index - 1 now holds the call, and it is replaced by getSunHeading(F)F
                // on the B3M_Core instance pushed two nodes earlier. The float argument is the one
                // the original code had already pushed.
                InsnFinder.set(m, index - 1, new MethodInsnNode(INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "getSunHeading", "(F)F", false)); // 3
                // Drops the eleven original nodes that followed the call, starting at the old call
                // position.
                InsnFinder.removeInsnNodes(m, index, 11);
            }
            
            // nextIndex keeps the search after the previous match, so the first 90 following the
            // sun heading code is changed to 180. If the earlier search missed, the search starts
            // again from position 0.
            index = InsnFinder.findInsnNode(m, LDC, 90f, 0, nextIndex(index));
            if (index > -1)
            {
                InsnFinder.set(m, index, new LdcInsnNode(180.0f));
            }
            
            // Anchor for the rotation by the celestial angle. The following offsets all count from
            // this constant's original position.
            index = InsnFinder.findInsnNode(m, LDC, 360f, 0, nextIndex(index));
            if (index > -1)
            {
                InsnList newInsns = new InsnList();
                newInsns.add(new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false)); // 1
                newInsns.add(new VarInsnNode(FLOAD, 1)); // 2
                newInsns.add(new InsnNode(ICONST_1)); // 3
                newInsns.add(new MethodInsnNode(INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "setSunDeclination", "(FI)V", false)); // 4
                newInsns.add(new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false)); // 5
                newInsns.add(new VarInsnNode(ALOAD, 0)); // 6
                newInsns.add(new FieldInsnNode(GETFIELD, "net/minecraft/client/renderer/RenderGlobal", (obfuscated ? "field_72769_h" : "theWorld"), "Lnet/minecraft/client/multiplayer/WorldClient;")); // 7
                
                // Seven nodes go in four places before the constant. First
                // setSunDeclination(partialTicks, 1) is called, using the float parameter in slot
                // 1. Then the core instance and theWorld are pushed as the first two arguments of
                // the later getCelestialAngle call.
                InsnFinder.insertBefore(m, index - 4, newInsns);
                
                newInsns = new InsnList();
                newInsns.add(new MethodInsnNode(INVOKEVIRTUAL, "net/minecraft/client/multiplayer/WorldClient", (obfuscated ? "func_72912_H" : "getWorldInfo"), "()Lnet/minecraft/world/storage/WorldInfo;", false)); // 8
                newInsns.add(new MethodInsnNode(INVOKEVIRTUAL, "net/minecraft/world/storage/WorldInfo", (obfuscated ? "func_76073_f" : "getWorldTime"), "()J", false)); // 9
                
                // After the seven-node insertion, index + 5 is the node that was two places before
                // the 360 constant. getWorldInfo().getWorldTime() is put in there so the long
                // argument is on the stack.
                InsnFinder.insertBefore(m, index + 5, newInsns);
                
                // With nine nodes now inserted ahead of it, index + 8 is the node that was right
                // before the 360 constant. It becomes getCelestialAngle(World, long, float), which
                // consumes the instance, world, time and the float already pushed.
                InsnFinder.set(m, index + 8, new MethodInsnNode(INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "getCelestialAngle", "(Lnet/minecraft/world/World;JF)F", false)); // 10
                
                newInsns = new InsnList();
                newInsns.add(new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false)); // 11
                newInsns.add(new InsnNode(ICONST_1)); // 12
                newInsns.add(new MethodInsnNode(INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "setSunTranslation", "(I)V", false)); // 13
                
                // The 360 constant now sits at index + 9. index + 14 is five original nodes past
                // it, and setSunTranslation(1) is appended after that node.
                InsnFinder.insert(m, index + 14, newInsns);
            }
            
            index = InsnFinder.findInsnNode(m, LDC, 30f, 0, nextIndex(index));
            if (index > -1)
            {
                // The sun size constant 30 is read from B3M_Core instead. Its search starts from
                // the 360 match.
                InsnFinder.set(m, index, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getSunSize", "()F", false));
            }
            
            index = InsnFinder.findInsnNode(m, GETSTATIC, "net/minecraft/client/renderer/RenderGlobal", (obfuscated ? "field_110928_i" : "locationSunPng"), "Lnet/minecraft/util/ResourceLocation;", 0, nextIndex(index));
            if (index > -1)
            {
                InsnFinder.set(m, index, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getSunTexture", "()Lnet/minecraft/util/ResourceLocation;", false));
            }
            
            // Each pass looks for the next 100.0 double after the last one changed and turns it
            // into 0.0. Any miss sends the following search back to position 0.
            for (int i = 0; i < 4; i++)
            {
                index = InsnFinder.findInsnNode(m, LDC, 100.0, 0, nextIndex(index));
                if (index > -1)
                {
                    InsnFinder.set(m, index, new InsnNode(DCONST_0));
                }
            }
            
            // The moon size constant 20 becomes getMoonSize(). The same index is then used to
            // insert the translation calls ahead of that call.
            index = InsnFinder.findInsnNode(m, LDC, 20f, 0, nextIndex(index));
            if (index > -1)
            {
                InsnFinder.set(m, index, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getMoonSize", "()F", false));
                
                InsnList newInsns = new InsnList();
                newInsns.add(new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false)); // 1
                newInsns.add(new InsnNode(ICONST_M1)); // 2
                newInsns.add(new MethodInsnNode(INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "setSunTranslation", "(I)V", false)); // 3
                newInsns.add(new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false)); // 4
                newInsns.add(new InsnNode(ICONST_2)); // 5
                newInsns.add(new MethodInsnNode(INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "setSunTranslation", "(I)V", false)); // 6
                
                // setSunTranslation(-1) and then setSunTranslation(2) run just before the moon
                // size is read. index now points at the first of these six nodes, which still
                // comes before the moon texture load searched next.
                InsnFinder.insertBefore(m, index, newInsns);
            }
            
            index = InsnFinder.findInsnNode(m, GETSTATIC, "net/minecraft/client/renderer/RenderGlobal", (obfuscated ? "field_110927_h" : "locationMoonPhasesPng"), "Lnet/minecraft/util/ResourceLocation;", 0, nextIndex(index));
            if (index > -1)
            {
                // The moon texture comes from getMoonTexture() instead of the static field, just
                // as the sun texture did.
                InsnFinder.set(m, index, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getMoonTexture", "()Lnet/minecraft/util/ResourceLocation;", false));
            }
            
            // Same scheme as the 100.0 loop, for the four -100.0 doubles that follow the moon
            // code.
            for (int i = 0; i < 4; i++)
            {
                index = InsnFinder.findInsnNode(m, LDC, -100.0, 0, nextIndex(index));
                if (index > -1)
                {
                    InsnFinder.set(m, index, new InsnNode(DCONST_0));
                }
            }
            
            // The first glDisable after the moon code anchors the cleanup calls.
            index = InsnFinder.findInsnNode(m, INVOKESTATIC, "org/lwjgl/opengl/GL11", "glDisable", "(I)V", 0, nextIndex(index));
            if (index > -1)
            {
                InsnList newInsns = new InsnList();
                newInsns.add(new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false)); // 1
                newInsns.add(new IntInsnNode(BIPUSH, -2)); // 2
                newInsns.add(new MethodInsnNode(INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "setSunTranslation", "(I)V", false)); // 3
                newInsns.add(new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false)); // 4
                newInsns.add(new VarInsnNode(FLOAD, 1)); // 5
                newInsns.add(new InsnNode(ICONST_M1)); // 6
                newInsns.add(new MethodInsnNode(INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "setSunDeclination", "(FI)V", false)); // 7
                
                // These go after the node two places before glDisable. setSunTranslation(-2) runs
                // first, then setSunDeclination(partialTicks, -1), closing the settings made with
                // 1 earlier in renderSky.
                InsnFinder.insert(m, index - 2, newInsns);
            }
        }
        
        // Both cloud methods get their texture from getCloudTexture(). Each search starts at
        // position 0 of its own method.
        m = InsnFinder.getMethod(clazz, "renderClouds", "func_72718_b", "(F)V");
        
        if (!isNull(m))
        {            
            index = InsnFinder.findInsnNode(m, GETSTATIC, "net/minecraft/client/renderer/RenderGlobal", (obfuscated ? "field_110925_j" : "locationCloudsPng"), "Lnet/minecraft/util/ResourceLocation;");
            if (index > -1)
            {
                InsnFinder.set(m, index, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getCloudTexture", "()Lnet/minecraft/util/ResourceLocation;", false));
            }
        }
        
        m = InsnFinder.getMethod(clazz, "renderCloudsFancy", "func_72736_c", "(F)V");

        if (!isNull(m))
        {
            index = InsnFinder.findInsnNode(m, LDC, 4f);
            if (index > -1)
            {
                // The 4 constant is replaced in two steps. The slot first takes getInstance, and
                // getCloudThickness() is then appended after it, so the stack again holds one
                // float where the constant was.
                InsnFinder.set(m, index, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false)); // 1

                InsnList newInsns = new InsnList();
                newInsns.add(new MethodInsnNode(INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "getCloudThickness", "()F", false)); // 1

                InsnFinder.insert(m, index, newInsns);
            }
            
            index = InsnFinder.findInsnNode(m, GETSTATIC, "net/minecraft/client/renderer/RenderGlobal", (obfuscated ? "field_110925_j" : "locationCloudsPng"), "Lnet/minecraft/util/ResourceLocation;");
            if (index > -1)
            {
                InsnFinder.set(m, index, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getCloudTexture", "()Lnet/minecraft/util/ResourceLocation;", false));
            }
        }
        
        return createBytes(clazz, ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
    }
    
    // Sky brightness, celestial angle, moon phase, cloud, star and weather hooks
    private byte[] patchWorld(byte[] bytes, boolean obfuscated)
    {
        ClassNode clazz = createClassNode(bytes);
        int index;

        // This and the other Body methods are looked up by readable name only, with no SRG-style
        // alternative.
        MethodNode m = InsnFinder.getMethod(clazz, "getSunBrightnessFactor", "(F)F");
        
        if (!isNull(m))
        {            
            index = InsnFinder.findInsnNode(m, LDC, 0.5f);
            if (index > -1)
            {
                InsnFinder.set(m, index, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getSunBrightnessFactor", "()F", false));
            }
        }
        
        m = InsnFinder.getMethod(clazz, "getSunBrightnessBody", "(F)F");
        
        if (!isNull(m))
        {            
            // In getSunBrightnessBody the 0.2 constant becomes getSunBrightnessMod(). The search
            // for 0.8 then starts from that position.
            index = InsnFinder.findInsnNode(m, LDC, 0.2f);
            if (index > -1)
            {
                InsnFinder.set(m, index, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getSunBrightnessMod", "()F", false));
            }
            
            index = InsnFinder.findInsnNode(m, LDC, 0.8f, 0, nextIndex(index));
            if (index > -1)
            {
                // 0.8 is removed and 1 - getNightBrightnessMod() is built in its place from three
                // nodes, so the stack still gets one float.
                InsnFinder.removeInsnNode(m, index);
                InsnList newInsns = new InsnList();
                newInsns.add(new InsnNode(FCONST_1)); // 1
                newInsns.add(new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getNightBrightnessMod", "()F", false)); // 2
                newInsns.add(new InsnNode(FSUB)); // 3
                
                InsnFinder.insertBefore(m, index, newInsns);
                // index + 4 is the second original node after the former 0.8, counted past the
                // three new nodes, and it becomes getNightBrightnessMod(). If the mod returns 0.2,
                // the two values are 0.8 and 0.2.
                InsnFinder.set(m, index + 4, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getNightBrightnessMod", "()F", false));
            }
        }
        
        m = InsnFinder.getMethod(clazz, "getSkyColorBody", "(Lnet/minecraft/entity/Entity;F)Lnet/minecraft/util/Vec3;");

        if (!isNull(m))
        {
            index = InsnFinder.findInsnNode(m, LDC, 0.5f);
            if (index > -1)
            {
                // The sky colour's 0.5 factor is read from getSkyColorMod().
                InsnFinder.set(m, index, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getSkyColorMod", "()F", false));
            }
        }

        m = InsnFinder.getMethod(clazz, "getCelestialAngle", "func_72826_c", "(F)F");

        if (!isNull(m))
        {
            // The first ALOAD 0 in getCelestialAngle is where the original computation starts.
            index = InsnFinder.findInsnNode(m, ALOAD, 0);
            if (index > -1)
            {
                InsnList newInsns = new InsnList();
                newInsns.add(new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false)); // 1
                newInsns.add(new VarInsnNode(ALOAD, 0)); // 2
                newInsns.add(new VarInsnNode(ALOAD, 0)); // 3
                newInsns.add(new FieldInsnNode(GETFIELD, "net/minecraft/world/World", (obfuscated ? "field_72986_A" : "worldInfo"), "Lnet/minecraft/world/storage/WorldInfo;")); // 4
                newInsns.add(new MethodInsnNode(INVOKEVIRTUAL, "net/minecraft/world/storage/WorldInfo", (obfuscated ? "func_76073_f" : "getWorldTime"), "()J", false)); // 5
                newInsns.add(new VarInsnNode(FLOAD, 1)); // 6
                newInsns.add(new MethodInsnNode(INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "getModdedCelestialAngle", "(Lnet/minecraft/world/World;JF)F", false)); // 7
                
                InsnFinder.insertBefore(m, index, newInsns);
                // The seven new nodes return getModdedCelestialAngle(this,
                // worldInfo.getWorldTime(), partialTicks), using the float parameter in slot 1.
                // The seven original nodes now after them are removed.
                InsnFinder.removeInsnNodes(m, index + 7, 7);
            }
        }

        m = InsnFinder.getMethod(clazz, "getMoonPhase", "func_72853_d", "()I");

        if (!isNull(m))
        {
            index = InsnFinder.findInsnNode(m, ALOAD, 0);
            if (index > -1)
            {
                // Once the first ALOAD 0 is gone, the node that followed it shifts down to index
                // and is then replaced by getInstance.
                InsnFinder.removeInsnNode(m, index);
                InsnFinder.set(m, index, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false)); // 1
                // The three original nodes between index and index + 4 must leave a long on the
                // stack. The node at index + 4 becomes getMoonPhase(long), which returns the int
                // the method hands back.
                InsnFinder.set(m, index + 4, new MethodInsnNode(INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "getMoonPhase", "(J)I", false)); // 2
            }
        }

        m = InsnFinder.getMethod(clazz, "getCurrentMoonPhaseFactorBody", "()F");

        if (!isNull(m))
        {
            index = InsnFinder.findInsnNode(m, GETSTATIC, "net/minecraft/world/WorldProvider", (obfuscated ? "field_111203_a" : "moonPhaseFactors"), "[F");
            if (index > -1)
            {
                // The two nodes after the array load are dropped first, then one more at index + 5
                // of the shortened list. This leaves three nodes between index and index + 4 that
                // must produce the long argument.
                InsnFinder.removeInsnNodes(m, index + 1, 2);
                InsnFinder.removeInsnNode(m, index + 5);
                // The array load becomes getInstance and the node at index + 4 becomes
                // getCurrentMoonPhaseFactor(long), so the factor comes from B3M_Core instead of
                // being read from moonPhaseFactors.
                InsnFinder.set(m, index, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false)); // 1
                InsnFinder.set(m, index + 4, new MethodInsnNode(INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "getCurrentMoonPhaseFactor", "(J)F", false)); // 2
            }
        }

        m = InsnFinder.getMethod(clazz, "drawCloudsBody", "(F)Lnet/minecraft/util/Vec3;");

        if (!isNull(m))
        {
            index = InsnFinder.findInsnNode(m, LDC, 0.5f);
            if (index > -1)
            {
                // First 0.5 in drawCloudsBody becomes getCloudBrightnessMod().
                InsnFinder.set(m, index, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getCloudBrightnessMod", "()F", false));
            }
            
            index = InsnFinder.findInsnNode(m, INVOKEVIRTUAL, "net/minecraft/world/World", (obfuscated ? "func_72819_i" : "getWeightedThunderStrength"), "(F)F");
            if (index > -1)
            {
                // The search starts 34 nodes before the weighted thunder strength call, so it
                // reaches a 0.9 constant that comes ahead of that call.
                index = InsnFinder.findInsnNode(m, LDC, 0.9f, 0, nextIndex(index - 34));
                if (index > -1)
                {
                    // Channel 0 patch: the 0.9 becomes 1 - getCloudBrightnessMod2(0) through
                    // FCONST_1, ICONST_0, the call and FSUB.
                    InsnFinder.set(m, index, new InsnNode(FCONST_1));
                    InsnFinder.insert(m, index, new InsnNode(ICONST_0)); // 1
                    InsnFinder.insert(m, index + 1, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getCloudBrightnessMod2", "(I)F", false)); // 2
                    InsnFinder.insert(m, index + 2, new InsnNode(FSUB)); // 3
                    // After the four nodes, index + 4 is the original node that followed 0.9 and
                    // index + 5 the one after it. That node becomes ICONST_0 followed by the mod
                    // call. If the mod returns 0.1, the pair of values is 0.9 and 0.1.
                    InsnFinder.set(m, index + 5, new InsnNode(ICONST_0));
                    InsnFinder.insert(m, index + 5, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getCloudBrightnessMod2", "(I)F", false)); // 5
                }
                
                // Next 0.9 after channel 0 gets the same rewrite with channel 1.
                index = InsnFinder.findInsnNode(m, LDC, 0.9f, 0, nextIndex(index));
                if (index > -1)
                {
                    InsnFinder.set(m, index, new InsnNode(FCONST_1));
                    InsnFinder.insert(m, index, new InsnNode(ICONST_1)); // 1
                    InsnFinder.insert(m, index + 1, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getCloudBrightnessMod2", "(I)F", false)); // 2
                    InsnFinder.insert(m, index + 2, new InsnNode(FSUB)); // 3
                    InsnFinder.set(m, index + 5, new InsnNode(ICONST_1));
                    InsnFinder.insert(m, index + 5, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getCloudBrightnessMod2", "(I)F", false)); // 5
                }
                
                // The 0.85 constant gets the same rewrite with channel 2, so 1 -
                // getCloudBrightnessMod2(2) and the mod itself replace the original pair.
                index = InsnFinder.findInsnNode(m, LDC, 0.85f, 0, nextIndex(index));
                if (index > -1)
                {
                    InsnFinder.set(m, index, new InsnNode(FCONST_1));
                    InsnFinder.insert(m, index, new InsnNode(ICONST_2)); // 1
                    InsnFinder.insert(m, index + 1, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getCloudBrightnessMod2", "(I)F", false)); // 2
                    InsnFinder.insert(m, index + 2, new InsnNode(FSUB)); // 3
                    InsnFinder.set(m, index + 5, new InsnNode(ICONST_2));
                    InsnFinder.insert(m, index + 5, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getCloudBrightnessMod2", "(I)F", false)); // 5
                }
            }
        }

        m = InsnFinder.getMethod(clazz, "getStarBrightnessBody", "(F)F");

        if (!isNull(m))
        {
            index = InsnFinder.findInsnNode(m, LDC, 0.25f);
            // The patch runs only when the 0.25 constant sits at exactly position 17, so a method
            // with any other layout is left alone.
            if (index == 17)
            {
                InsnList newInsns = new InsnList();
                newInsns.add(new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getStarBrightnessMod", "(F)F", false)); // 1

                // Appending getStarBrightnessMod after the constant makes the stack value
                // getStarBrightnessMod(0.25) instead of 0.25.
                InsnFinder.insert(m, index, newInsns);
            }
            
            index = InsnFinder.findInsnNode(m, LDC, 0.5f);
            // Same exact-position check at 49 for 0.5. The 0.25 patch above adds one node, so
            // position 49 is counted after that insertion whenever it ran.
            if (index == 49)
            {
                InsnList newInsns = new InsnList();
                newInsns.add(new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getStarBrightnessMod2", "(F)F", false)); // 1

                InsnFinder.insert(m, index, newInsns);
            }
        }

        m = InsnFinder.getMethod(clazz, "updateWeatherBody", "()V");

        if (!isNull(m))
        {
            index = InsnFinder.findInsnNode(m, ALOAD, 0);
            if (index > -1)
            {
                // Removes everything from the first ALOAD 0 up to, but not including, the last
                // five nodes. Example: 60 nodes with ALOAD 0 at 3 removes 52, leaving 3 before it
                // and 5 after.
                InsnFinder.removeInsnNodes(m, index, m.instructions.size() - 5 - index);
                // From the five kept tail nodes, the third (now at index + 2) is also removed.
                InsnFinder.removeInsnNode(m, index + 2);
                InsnList newInsns = new InsnList();
                newInsns.add(new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false));
                newInsns.add(new VarInsnNode(ALOAD, 0));
                newInsns.add(new MethodInsnNode(INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "updateWeather", "(Lnet/minecraft/world/World;)V", false));
                
                // The weather update is now a single call, updateWeather(this), placed where the
                // removed body started.
                InsnFinder.insertBefore(m, index, newInsns);
            }
        }

        return createBytes(clazz, ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
    }

    // Sunrise/sunset and fog colors
    private byte[] patchWorldProvider(byte[] bytes, boolean obfuscated)
    {
        ClassNode clazz = createClassNode(bytes);
        int index;

        MethodNode m = InsnFinder.getMethod(clazz, "calcSunriseSunsetColors", "func_76560_a", "(FF)[F");
        
        if (!isNull(m))
        {
            index = InsnFinder.findInsnNode(m, LDC, 0.4f);
            if (index > -1)
            {
                // The 0.4 constant in calcSunriseSunsetColors comes from
                // getSunriseSunsetColorsMod().
                InsnFinder.set(m, index, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getSunriseSunsetColorsMod", "()F", false));
            }
        }
        
        m = InsnFinder.getMethod(clazz, "getFogColor", "func_76562_b", "(FF)Lnet/minecraft/util/Vec3;");
        
        if (!isNull(m))
        {            
            index = InsnFinder.findInsnNode(m, LDC, 0.5f);
            if (index > -1)
            {
                InsnFinder.set(m, index, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getFogColorMod", "()F", false));
            }

            // The first 0.94 anchors both the night patch for channel 0 and the three day patches
            // that come before it.
            index = InsnFinder.findInsnNode(m, LDC, 0.94f);
            if (index > -1)
            {
                // Same shape as the cloud patches: 0.94 becomes 1 - getFogColorModNight(0), and
                // the node two places after it becomes getFogColorModNight(0).
                InsnFinder.set(m, index, new InsnNode(FCONST_1));
                InsnFinder.insert(m, index, new InsnNode(ICONST_0)); // 1
                InsnFinder.insert(m, index + 1, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getFogColorModNight", "(I)F", false)); // 2
                InsnFinder.insert(m, index + 2, new InsnNode(FSUB)); // 3
                InsnFinder.set(m, index + 5, new InsnNode(ICONST_0));
                InsnFinder.insert(m, index + 5, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getFogColorModNight", "(I)F", false)); // 5
                
                // Offsets before index are not affected by the nodes added after it. Each insert
                // here shifts later nodes by one, so the three targets are the original nodes at
                // index - 14, - 10 and - 6. Each becomes getFogColorModDay(k), with k = 0, 1 and
                // 2.
                InsnFinder.set(m, index - 14, new InsnNode(ICONST_0));
                InsnFinder.insert(m, index - 14, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getFogColorModDay", "(I)F", false)); // 1
                InsnFinder.set(m, index - 9, new InsnNode(ICONST_1));
                InsnFinder.insert(m, index - 9, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getFogColorModDay", "(I)F", false)); // 1
                InsnFinder.set(m, index - 4, new InsnNode(ICONST_2));
                InsnFinder.insert(m, index - 4, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getFogColorModDay", "(I)F", false)); // 1
            }
            
            // The search starts at the old index. Three nodes were added before the first 0.94 and
            // it is no longer a constant, so this finds the second 0.94 for channel 1.
            index = InsnFinder.findInsnNode(m, LDC, 0.94f, 0, nextIndex(index));
            if (index > -1)
            {
                InsnFinder.set(m, index, new InsnNode(FCONST_1));
                InsnFinder.insert(m, index, new InsnNode(ICONST_1)); // 1
                InsnFinder.insert(m, index + 1, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getFogColorModNight", "(I)F", false)); // 2
                InsnFinder.insert(m, index + 2, new InsnNode(FSUB)); // 3
                InsnFinder.set(m, index + 5, new InsnNode(ICONST_1));
                InsnFinder.insert(m, index + 5, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getFogColorModNight", "(I)F", false)); // 5
            }
            
            // The 0.91 constant after that gets the same night rewrite for channel 2.
            index = InsnFinder.findInsnNode(m, LDC, 0.91f, 0, nextIndex(index));
            if (index > -1)
            {
                InsnFinder.set(m, index, new InsnNode(FCONST_1));
                InsnFinder.insert(m, index, new InsnNode(ICONST_2)); // 1
                InsnFinder.insert(m, index + 1, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getFogColorModNight", "(I)F", false)); // 2
                InsnFinder.insert(m, index + 2, new InsnNode(FSUB)); // 3
                InsnFinder.set(m, index + 5, new InsnNode(ICONST_2));
                InsnFinder.insert(m, index + 5, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getFogColorModNight", "(I)F", false)); // 5
            }
        }

        return createBytes(clazz, ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
    }

    // Renderer update, lightmap and fog color
    private byte[] patchEntityRenderer(byte[] bytes, boolean obfuscated)
    {
        ClassNode clazz = createClassNode(bytes);
        int index;

        MethodNode m = InsnFinder.getMethod(clazz, "updateRenderer", "func_78464_a", "()V");

        if (!isNull(m))
        {
            // Replace the value ahead of the first I2F with 1.0F
            index = InsnFinder.findInsnNode(m, I2F);
            // Trace with I2F at 40: node 36 becomes 1.0F, and nodes 37 to 42, including the I2F
            // itself, are removed.
            if (index > -1)
            {
                InsnFinder.set(m, index - 4, new InsnNode(FCONST_1));
                InsnFinder.removeInsnNodes(m, index - 3, 6);
            }
        }

        m = InsnFinder.getMethod(clazz, "updateLightmap", "func_78472_g", "(F)V");

        if (!isNull(m))
        {
            // Lightmap constants are looked up by key through B3M_Core
            for (index = 0; index < m.instructions.size(); index++)
            {
                // The list size is read again on every pass, so nodes inserted inside the loop are
                // counted. Each inserted call lands at index + 1 and is then checked and skipped,
                // since it is not one of the constants.
                AbstractInsnNode node = m.instructions.get(index);
                if (InsnFinder.checkInsn(node, LDC, 0.95f))
                {
                    // Each matching float constant becomes a key string followed by
                    // getLightmapMod(String), so one float still reaches the stack. The four keys
                    // separate the four constants.
                    InsnFinder.set(m, index, new LdcInsnNode("updateLightmap1L"));
                    InsnFinder.insert(m, index, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getLightmapMod", "(Ljava/lang/String;)F", false));
                }
                else if (InsnFinder.checkInsn(node, LDC, 0.05f))
                {
                    InsnFinder.set(m, index, new LdcInsnNode("updateLightmap1R"));
                    InsnFinder.insert(m, index, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getLightmapMod", "(Ljava/lang/String;)F", false));
                }
                else if (InsnFinder.checkInsn(node, LDC, 0.96f))
                {
                    InsnFinder.set(m, index, new LdcInsnNode("updateLightmap2L"));
                    InsnFinder.insert(m, index, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getLightmapMod", "(Ljava/lang/String;)F", false));
                }
                else if (InsnFinder.checkInsn(node, LDC, 0.03f))
                {
                    InsnFinder.set(m, index, new LdcInsnNode("updateLightmap2R"));
                    InsnFinder.insert(m, index, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getLightmapMod", "(Ljava/lang/String;)F", false));
                }
                else if (InsnFinder.checkInsn(node, INVOKEVIRTUAL, "net/minecraft/client/multiplayer/WorldClient", new String[] {"func_72971_b", "getSunBrightness"}, "(F)F"))
                {
                    // The names array matches either name of getSunBrightness. The node just
                    // before the call, which supplies its float argument, is replaced by the float
                    // parameter in slot 1.
                    InsnFinder.set(m, index - 1, new VarInsnNode(FLOAD, 1));
                }
            }

            index = InsnFinder.findInsnNode(m, INVOKEVIRTUAL, "net/minecraft/client/renderer/EntityRenderer", (obfuscated ? "func_82830_a" : "getNightVisionBrightness"), "(Lnet/minecraft/entity/player/EntityPlayer;F)F");
            // The night vision call is looked for as INVOKEVIRTUAL first and as INVOKESPECIAL if
            // that misses, so either form of the call is patched.
            if (index == -1)
            {
                index = InsnFinder.findInsnNode(m, INVOKESPECIAL, "net/minecraft/client/renderer/EntityRenderer", (obfuscated ? "func_82830_a" : "getNightVisionBrightness"), "(Lnet/minecraft/entity/player/EntityPlayer;F)F");
            }
            if (index > -1)
            {
                // Each of the float locals 11, 12 and 13 is remapped to v * 0.96 + 0.03. Example:
                // 0 becomes 0.03 and 1 becomes 0.99.
                InsnList newInsns = new InsnList();
                newInsns.add(new VarInsnNode(FLOAD, 11));
                newInsns.add(new LdcInsnNode(0.96F));
                newInsns.add(new InsnNode(FMUL));
                newInsns.add(new LdcInsnNode(0.03F));
                newInsns.add(new InsnNode(FADD));
                newInsns.add(new VarInsnNode(FSTORE, 11));
                newInsns.add(new VarInsnNode(FLOAD, 12));
                newInsns.add(new LdcInsnNode(0.96F));
                newInsns.add(new InsnNode(FMUL));
                newInsns.add(new LdcInsnNode(0.03F));
                newInsns.add(new InsnNode(FADD));
                newInsns.add(new VarInsnNode(FSTORE, 12));
                newInsns.add(new VarInsnNode(FLOAD, 13));
                newInsns.add(new LdcInsnNode(0.96F));
                newInsns.add(new InsnNode(FMUL));
                newInsns.add(new LdcInsnNode(0.03F));
                newInsns.add(new InsnNode(FADD));
                newInsns.add(new VarInsnNode(FSTORE, 13));

                // Goes in five nodes before the night vision call, so the remapping is done before
                // the code starting there runs.
                InsnFinder.insertBefore(m, index - 5, newInsns);
            }
        }

        // Fog color from a rotated sun vector
        m = InsnFinder.getMethod(clazz, "updateFogColor", "func_78466_h", "(F)V");

        if (!isNull(m))
        {
            index = InsnFinder.findInsnNode(m, INVOKEVIRTUAL, "net/minecraft/client/multiplayer/WorldClient", (obfuscated ? "func_72929_e" : "getCelestialAngleRadians"), "(F)F");
            if (index > -1)
            {
                // Removes 21 nodes starting two before the getCelestialAngleRadians call, which
                // takes out the original sun vector code.
                InsnFinder.removeInsnNodes(m, index - 2, 21);
                InsnList newInsns = new InsnList();
                newInsns.add(new InsnNode(DCONST_0)); // 1
                newInsns.add(new InsnNode(DCONST_0)); // 2
                newInsns.add(new LdcInsnNode(-1.0)); // 3
                newInsns.add(new MethodInsnNode(INVOKESTATIC, "net/minecraft/util/Vec3", (obfuscated ? "func_72443_a" : "createVectorHelper"), "(DDD)Lnet/minecraft/util/Vec3;", false)); // 4
                // The new vector (0, 0, -1) is stored in slot 10 and loaded back, so it is the
                // receiver for rotateAroundY.
                newInsns.add(new VarInsnNode(ASTORE, 10)); // 5
                newInsns.add(new VarInsnNode(ALOAD, 10)); // 6
                newInsns.add(new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false)); // 7
                newInsns.add(new VarInsnNode(FLOAD, 1)); // 8
                newInsns.add(new MethodInsnNode(INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "updateFogColor", "(F)F", false)); // 9
                // The angle returned by updateFogColor(partialTicks) is negated before rotating.
                // rotateAroundY returns void, so the stack is empty once this sequence ends.
                newInsns.add(new InsnNode(FNEG)); // 10
                newInsns.add(new MethodInsnNode(INVOKEVIRTUAL, "net/minecraft/util/Vec3", (obfuscated ? "func_72442_b" : "rotateAroundY"), "(F)V", false)); // 11

                InsnFinder.insertBefore(m, index - 2, newInsns);
            }
        }
        
        return createBytes(clazz, ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
    }
    
    // Let B3M_Core decide whether a GUI screen pauses the game
    private byte[] patchGuiScreen(byte[] bytes, boolean obfuscated)
    {
        ClassNode clazz = createClassNode(bytes);
        int index;

        MethodNode m = InsnFinder.getMethod(clazz, "doesGuiPauseGame", "func_73868_f", "()Z");
        
        if (!isNull(m))
        {            
            index = InsnFinder.findInsnNode(m, IRETURN);
            if (index > -1)
            {
                InsnList newInsns = new InsnList();
                newInsns.add(new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "doesGuiPauseGame", "()Z", false));
                
                // doesGuiPauseGame() from B3M_Core goes right before the first IRETURN, so its
                // boolean is what is returned.
                InsnFinder.insertBefore(m, index, newInsns);
                // Position 2 is absolute, not relative to index. The patch depends on that node
                // being the method's original return value, left just ahead of the inserted call.
                InsnFinder.removeInsnNode(m, 2);
            }
        }
        
        return createBytes(clazz, ClassWriter.COMPUTE_MAXS);
    }
    
    // Trim resource domain names instead of lowercasing them
    private byte[] patchFileResourcePack(byte[] bytes, boolean obfuscated)
    {
        ClassNode clazz = createClassNode(bytes);
        int index;

        MethodNode m = InsnFinder.getMethod(clazz, "getResourceDomains", "func_110587_b", "()Ljava/util/Set;");
        
        if (!isNull(m))
        {            
            index = InsnFinder.findInsnNode(m, INVOKEVIRTUAL, "java/lang/String", "toLowerCase", "()Ljava/lang/String;");
            if (index > -1)
            {
                // Replacing the call's name and keeps its descriptor, so the stack is unchanged:
                // domain names are trimmed and their case is kept.
                InsnFinder.set(m, index, new MethodInsnNode(INVOKEVIRTUAL, "java/lang/String", "trim", "()Ljava/lang/String;", false));
            }
        }
        
        return createBytes(clazz, ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
    }

    // Trim resource domain names instead of lowercasing them
    private byte[] patchFolderResourcePack(byte[] bytes, boolean obfuscated)
    {
        ClassNode clazz = createClassNode(bytes);
        int index;

        MethodNode m = InsnFinder.getMethod(clazz, "getResourceDomains", "func_110587_b", "()Ljava/util/Set;");
        
        if (!isNull(m))
        {            
            index = InsnFinder.findInsnNode(m, INVOKEVIRTUAL, "java/lang/String", "toLowerCase", "()Ljava/lang/String;");
            if (index > -1)
            {
                // Same single-call swap as in patchFileResourcePack.
                InsnFinder.set(m, index, new MethodInsnNode(INVOKEVIRTUAL, "java/lang/String", "trim", "()Ljava/lang/String;", false));
            }
        }
        
        return createBytes(clazz, ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
    }

    // Shader shadow angle and sun path follow the B3M celestial angle
    private byte[] patchShaders(byte[] bytes, boolean obfuscated)
    {
        ClassNode clazz = createClassNode(bytes);
        int index;

        MethodNode m = InsnFinder.getMethod(clazz, "setCameraShadow", "(F)V");
        
        if (!isNull(m))
        {            
            // The -360 constant marks where the shadow angle is computed in setCameraShadow.
            index = InsnFinder.findInsnNode(m, LDC, -360f);
            if (index > -1)
            {
                // Trace: index - 1 becomes getInstance, FLOAD 0 (the float parameter of this
                // static method) goes in after it, and getCelestialAngle(F)F after that. The -360
                // constant is then at index + 2, so the computed angle replaces the value that
                // preceded it.
                InsnFinder.set(m, index - 1, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false)); // 1
                InsnFinder.insert(m, index - 1, new VarInsnNode(FLOAD, 0)); // 2
                InsnFinder.insert(m, index, new MethodInsnNode(INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "getCelestialAngle", "(F)F", false)); // 3
                
                InsnList newInsns = new InsnList();
                newInsns.add(new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getInstance", "()Lmelbelor/B3M/B3M_Core;", false)); // 1
                newInsns.add(new FieldInsnNode(GETSTATIC, "shadersmod/client/Shaders", "sunAngle", "F")); // 2
                newInsns.add(new MethodInsnNode(INVOKEVIRTUAL, "melbelor/B3M/B3M_Core", "patchShadowTilt", "(F)V", false)); // 3
                
                // Appended after index - 2, so patchShadowTilt(Shaders.sunAngle) runs just before
                // the getInstance placed above.
                InsnFinder.insert(m, index - 2, newInsns);
            }
            
            index = InsnFinder.findInsnNode(m, GETSTATIC, "shadersmod/client/Shaders", "sunPathRotation", "F", 2, 0);
            if (index > -1)
            {
                // The sunPathRotation read found with arguments 2 and 0 becomes
                // getTiltedSunPathRotation(F)F. The GETSTATIC of sunAngle inserted before it
                // supplies the float argument.
                InsnFinder.set(m, index, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getTiltedSunPathRotation", "(F)F", false)); // 1
                InsnFinder.insert(m, index - 1, new FieldInsnNode(GETSTATIC, "shadersmod/client/Shaders", "sunAngle", "F")); // 2
            }
        }
        
        m = InsnFinder.getMethod(clazz, "postCelestialRotate", "()V");
        
        if (!isNull(m))
        {            
            index = InsnFinder.findInsnNode(m, GETSTATIC, "shadersmod/client/Shaders", "sunPosModelView", "[F");
            if (index > -1)
            {
                // Each model view array read becomes getTiltedPosModelView(k). The ICONST inserted
                // just before it passes 0 for the sun and 1 for the moon.
                InsnFinder.set(m, index, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getTiltedPosModelView", "(I)[F", false));
                InsnFinder.insert(m, index - 1, new InsnNode(ICONST_0));
            }
            
            index = InsnFinder.findInsnNode(m, GETSTATIC, "shadersmod/client/Shaders", "moonPosModelView", "[F");
            if (index > -1)
            {
                InsnFinder.set(m, index, new MethodInsnNode(INVOKESTATIC, "melbelor/B3M/B3M_Core", "getTiltedPosModelView", "(I)[F", false));
                InsnFinder.insert(m, index - 1, new InsnNode(ICONST_1));
            }
        }
        
        return createBytes(clazz, ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
    }
 
    private static boolean isNull(MethodNode m)
    {
        return m == null;
    }

    /**
     * Turns a failed search result into 0 and passes any other value through, so the next search
     * starts at the previous match or at the start of the method: -1 gives 0, 37 stays 37.
     */
    private static int nextIndex(int index)
    {
        if (index == -1)
        {
            index = 0;
        }

        return index;
    }
    
    private static ClassNode createClassNode(byte[] bytes)
    {
        ClassNode cnode = new ClassNode();
        ClassReader reader = new ClassReader(bytes);
        // Reading with flags 0 keeps debug nodes and existing frames in the tree. InsnFinder's
        // positions count those nodes too, so the offsets throughout depend on them being present.
        reader.accept(cnode, 0);
        return cnode;
    }
    
    /**
     * COMPUTE_MAXS recomputes only max stack and locals. COMPUTE_FRAMES also recomputes stack map
     * frames, so frames read from the input are replaced.
     */
    private static byte[] createBytes(ClassNode cnode, int flags)
    {
        ClassWriter writer = new ClassWriter(flags);
        cnode.accept(writer);

        return writer.toByteArray();
    }
}
