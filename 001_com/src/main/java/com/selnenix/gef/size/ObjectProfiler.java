package com.selnenix.gef.size;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * Measures the memory an object graph takes, by reflection. Sizes follow the 64-bit HotSpot
 * layout with compressed references: a 12-byte object header, 16 bytes for an array header,
 * 4-byte references, and every object rounded up to 8 bytes. An object reached twice is counted
 * once; its node's refcount tells how often it is referred to. Fields that the module system
 * keeps closed (those of java.* classes, unless opened with --add-opens) are counted in their
 * object's shell but not followed.
 */
public final class ObjectProfiler
{

    private static final int OBJECT_HEADER = 12;
    private static final int ARRAY_HEADER = 16;
    private static final int REFERENCE = 4;

    /**
     * Profiles the graph of objects reachable from obj.
     * 
     * @param obj
     *            The root of the graph (not null).
     * @return IObjectProfileNode The root node; its size is the size of the whole graph.
     */
    public static IObjectProfileNode profile(Object obj)
    {
        IdentityHashMap visited = new IdentityHashMap();
        ObjectProfileNode root = new ObjectProfileNode(null, obj, null);
        visited.put(obj, root);

        // Breadth first, so a long chain of objects does not deepen the Java stack.
        ArrayList queue = new ArrayList();
        queue.add(root);
        for (int q = 0; q < queue.size(); q++)
        {
            ObjectProfileNode node = (ObjectProfileNode) queue.get(q);
            Object o = node.object();
            Class c = o.getClass();

            if (c.isArray())
            {
                int length = Array.getLength(o);
                node.m_shell = new ArrayShellProfileNode(node, c.getComponentType(), length);
                node.m_shell.m_size = align(ARRAY_HEADER + length * sizeOf(c.getComponentType()));
                if (!c.getComponentType().isPrimitive())
                {
                    for (int i = 0; i < length; i++)
                    {
                        visit(node, Array.get(o, i), new ArrayIndexLink(node.m_link, i), visited, queue);
                    }
                }
            }
            else
            {
                int bytes = OBJECT_HEADER;
                int prim = 0;
                int ref = 0;
                for (Class k = c; k != null; k = k.getSuperclass())
                {
                    Field[] fields = k.getDeclaredFields();
                    for (int i = 0; i < fields.length; i++)
                    {
                        Field f = fields[i];
                        if (Modifier.isStatic(f.getModifiers()))
                        {
                            continue;
                        }
                        bytes += sizeOf(f.getType());
                        if (f.getType().isPrimitive())
                        {
                            prim++;
                            continue;
                        }
                        ref++;
                        visit(node, readField(f, o), new ClassFieldLink(f), visited, queue);
                    }
                }
                node.m_shell = new ObjectShellProfileNode(node, prim, ref);
                node.m_shell.m_size = align(bytes);
            }
        }

        // Children always come after their parent in the queue, so walking it backwards sizes
        // every child before its parent.
        for (int q = queue.size() - 1; q >= 0; q--)
        {
            ObjectProfileNode node = (ObjectProfileNode) queue.get(q);
            int size = node.m_shell.m_size;
            for (int i = 0; i < node.m_children.size(); i++)
            {
                size += ((IObjectProfileNode) node.m_children.get(i)).size();
            }
            node.m_size = size;
        }
        return root;
    }

    /**
     * @param cls
     *            A class.
     * @param shortNames
     *            true to leave out the package name.
     * @return String The class name, with "[]" for each array dimension.
     */
    public static String typeName(Class cls, boolean shortNames)
    {
        int dims = 0;
        while (cls.isArray())
        {
            cls = cls.getComponentType();
            dims++;
        }
        String name = cls.getName();
        if (shortNames && name.lastIndexOf('.') != -1)
        {
            name = name.substring(name.lastIndexOf('.') + 1);
        }
        StringBuffer sb = new StringBuffer(name);
        for (int i = 0; i < dims; i++)
        {
            sb.append("[]");
        }
        return sb.toString();
    }

    /**
     * @param field
     *            A field.
     * @param shortNames
     *            true to leave out the package name of the declaring class.
     * @return String The declaring class's name and the field's name, as "Class#field".
     */
    public static String fieldName(Field field, boolean shortNames)
    {
        return typeName(field.getDeclaringClass(), shortNames) + "#" + field.getName();
    }

    private static void visit(ObjectProfileNode parent, Object value, ILink link, IdentityHashMap visited, ArrayList queue)
    {
        if (value == null)
        {
            return;
        }
        ObjectProfileNode seen = (ObjectProfileNode) visited.get(value);
        if (seen != null)
        {
            seen.m_refcount++;
            return;
        }
        ObjectProfileNode child = new ObjectProfileNode(parent, value, link);
        visited.put(value, child);
        parent.m_children.add(child);
        queue.add(child);
    }

    private static Object readField(Field f, Object o)
    {
        try
        {
            f.setAccessible(true);
            return f.get(o);
        }
        catch (RuntimeException closed)
        {
            // InaccessibleObjectException or SecurityException: the field is not followed.
            return null;
        }
        catch (IllegalAccessException closed)
        {
            return null;
        }
    }

    private static int sizeOf(Class type)
    {
        if (type == long.class || type == double.class)
        {
            return 8;
        }
        if (type == int.class || type == float.class)
        {
            return 4;
        }
        if (type == short.class || type == char.class)
        {
            return 2;
        }
        if (type == byte.class || type == boolean.class)
        {
            return 1;
        }
        return REFERENCE;
    }

    private static int align(int bytes)
    {
        return (bytes + 7) & ~7;
    }

}
