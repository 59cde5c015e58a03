/*
 * Helpers over ASM tree nodes for patching. They find a method by either of two names plus its
 * descriptor, find the index of an instruction by opcode and operand, and then replace, insert or
 * remove at that index. The finders start at a given index, can skip matches, and return -1 when
 * nothing matches. Any insert or removal shifts the indices after it, so indices found before an
 * edit must be adjusted or searched again.
 */
package melbelor.B3M.core;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Finds and edits instructions by index; every node of a method's list counts, labels and line numbers too.
 */
public class InsnFinder
{
	public static MethodNode getMethod(ClassNode clazz, String name, String desc)
	{
		return getMethod(clazz, name, name, desc);
	}

	public static MethodNode getMethod(ClassNode clazz, String name, String srgName, String desc)
	{
		for (MethodNode m : clazz.methods)
		{
			// Returns the first method whose name matches either name and whose descriptor matches
			// exactly; null when none does.
			if ((m.name.equals(name) || m.name.equals(srgName)) && m.desc.equals(desc))
			{
				return m;
			}
		}

		return null;
	}

	public static int findInsnNode(MethodNode m, int opcode)
	{
		for (int i = 0; i < m.instructions.size(); i++)
		{
			if (m.instructions.get(i).getOpcode() == opcode)
			{
				return i;
			}
		}

		return -1;
	}

	public static int findInsnNode(MethodNode m, int opcode, int var)
	{
		for (int i = 0; i < m.instructions.size(); i++)
		{
			AbstractInsnNode node = m.instructions.get(i);
			// Matches only load or store instructions on the given local variable slot.
			if (node.getOpcode() == opcode && node instanceof VarInsnNode && ((VarInsnNode) node).var == var)
			{
				return i;
			}
		}

		return -1;
	}

	public static int findInsnNode(MethodNode m, int opcode, Object cst)
	{
		return findInsnNode(m, opcode, cst, 0, 0);
	}

	public static int findInsnNode(MethodNode m, int opcode, Object cst, int skip, int start)
	{
		for (int i = start; i < m.instructions.size(); i++)
		{
			// skip counts down across matches, so skip 1 returns the second match at or after
			// start.
			if (checkInsn(m.instructions.get(i), opcode, cst) && skip-- == 0)
			{
				return i;
			}
		}

		return -1;
	}

	public static int findInsnNode(MethodNode m, int opcode, String owner, String name, String desc)
	{
		return findInsnNode(m, opcode, owner, name, desc, 0, 0);
	}

	public static int findInsnNode(MethodNode m, int opcode, String owner, String name, String desc, int skip, int start)
	{
		// Wraps the single name in the list form that checkInsn takes.
		String[] names = new String[] {name};

		for (int i = start; i < m.instructions.size(); i++)
		{
			if (checkInsn(m.instructions.get(i), opcode, owner, names, desc) && skip-- == 0)
			{
				return i;
			}
		}

		return -1;
	}

	public static boolean checkInsn(AbstractInsnNode node, int opcode, Object cst)
	{
		// equals compares the boxed type too, so Integer 1 does not match Float 1.0.
		return node.getOpcode() == opcode && node instanceof LdcInsnNode && ((LdcInsnNode) node).cst.equals(cst);
	}

	public static boolean checkInsn(AbstractInsnNode node, int opcode, String owner, String[] names, String desc)
	{
		if (node.getOpcode() != opcode)
		{
			return false;
		}

		String nodeOwner, nodeName, nodeDesc;
		if (node instanceof MethodInsnNode)
		{
			nodeOwner = ((MethodInsnNode) node).owner;
			nodeName = ((MethodInsnNode) node).name;
			nodeDesc = ((MethodInsnNode) node).desc;
		}
		else if (node instanceof FieldInsnNode)
		{
			nodeOwner = ((FieldInsnNode) node).owner;
			nodeName = ((FieldInsnNode) node).name;
			nodeDesc = ((FieldInsnNode) node).desc;
		}
		else
		{
			return false;
		}

		// Owner and descriptor must match exactly; the name may be any one in names.
		if (!nodeOwner.equals(owner) || !nodeDesc.equals(desc))
		{
			return false;
		}

		for (String name : names)
		{
			if (nodeName.equals(name))
			{
				return true;
			}
		}

		return false;
	}

	public static void set(MethodNode m, int index, AbstractInsnNode node)
	{
		// An index of -1 from a failed find makes InsnList.get throw, so check the find first.
		m.instructions.set(m.instructions.get(index), node);
	}

	public static void insert(MethodNode m, int index, AbstractInsnNode node)
	{
		// Puts the node after the one at index; insertBefore puts it ahead.
		m.instructions.insert(m.instructions.get(index), node);
	}

	public static void insert(MethodNode m, int index, InsnList list)
	{
		m.instructions.insert(m.instructions.get(index), list);
	}

	public static void insertBefore(MethodNode m, int index, AbstractInsnNode node)
	{
		m.instructions.insertBefore(m.instructions.get(index), node);
	}

	public static void insertBefore(MethodNode m, int index, InsnList list)
	{
		m.instructions.insertBefore(m.instructions.get(index), list);
	}

	public static void removeInsnNode(MethodNode m, int index)
	{
		m.instructions.remove(m.instructions.get(index));
	}

	public static void removeInsnNodes(MethodNode m, int index, int count)
	{
		for (int i = 0; i < count; i++)
		{
			// Removes at the same index each time, since each removal moves the next node down
			// into it.
			removeInsnNode(m, index);
		}
	}
}
