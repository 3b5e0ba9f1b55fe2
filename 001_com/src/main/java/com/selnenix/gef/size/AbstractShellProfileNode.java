/*
 * Gives profile-tree nodes their shared behaviour of walking up through parents and down through
 * children; a node holds only its parent and a size set from outside, and reports no object, no
 * shell and a refcount of 0. path, root and pathlength follow parent links upward, while traverse
 * and dump recurse through children(), which subclasses may override.
 */
package com.selnenix.gef.size;

import java.util.ArrayList;

/**
 * Base {@link IObjectProfileNode} implementation: a node with a parent and a size in bytes, and
 * no object, children or shell of its own. Subclasses supply {@link #name()}.
 */
abstract class AbstractShellProfileNode implements IObjectProfileNode
{

    /**
     * One zero-length array is returned by every node without children, so none allocates its own.
     */
    private static final IObjectProfileNode[] EMPTY = new IObjectProfileNode[0];

    private final IObjectProfileNode m_parent;

    /** Set by {@link ObjectProfiler} once the size is known. */
    int m_size;

    //--------------------------------------------------------------------------
    // IObjectProfileNode interface
    //--------------------------------------------------------------------------

    public Object object()
    {
        return null;
    }

    public int size()
    {
        return m_size;
    }

    public int refcount()
    {
        return 0;
    }

    public IObjectProfileNode parent()
    {
        return m_parent;
    }

    public IObjectProfileNode[] children()
    {
        return EMPTY;
    }

    public IObjectProfileNode shell()
    {
        return null;
    }

    public IObjectProfileNode[] path()
    {
        // Inserting at index 0 while climbing puts the root first: for a node two levels down the
        // result is root, its parent, then the node itself.
        ArrayList path = new ArrayList();
        for (IObjectProfileNode node = this; node != null; node = node.parent())
        {
            path.add(0, node);
        }
        return (IObjectProfileNode[]) path.toArray(new IObjectProfileNode[path.size()]);
    }

    public IObjectProfileNode root()
    {
        IObjectProfileNode node = this;
        while (node.parent() != null)
        {
            node = node.parent();
        }
        return node;
    }

    /**
     * Counts ancestors, not nodes: 0 for the root, 2 for a grandchild, one less than
     * path().length.
     */
    public int pathlength()
    {
        int length = 0;
        for (IObjectProfileNode node = m_parent; node != null; node = node.parent())
        {
            length++;
        }
        return length;
    }

    public boolean traverse(INodeFilter nodeFilter, INodeVisitor visitor)
    {
        // The filter decides only whether this node is visited; the children are traversed
        // whatever it returns, and a null filter accepts every node. The method always returns
        // true.
        boolean accepted = nodeFilter == null || nodeFilter.accept(this);
        if (accepted && visitor != null)
        {
            visitor.previsit(this);
        }
        IObjectProfileNode[] children = children();
        for (int i = 0; i < children.length; i++)
        {
            children[i].traverse(nodeFilter, visitor);
        }
        if (accepted && visitor != null)
        {
            visitor.postvisit(this);
        }
        return true;
    }

    public String dump()
    {
        StringBuffer sb = new StringBuffer();
        dump(this, 0, sb);
        return sb.toString();
    }

    /**
     * Each line is indented two spaces per level and reads size -> name, with the refcount added
     * only when above 1; the shell prints one level deeper, before the children.
     */
    private static void dump(IObjectProfileNode node, int depth, StringBuffer sb)
    {
        for (int i = 0; i < depth; i++)
        {
            sb.append("  ");
        }
        sb.append(node.size()).append(" -> ").append(node.name());
        if (node.refcount() > 1)
        {
            sb.append(" (refcount=").append(node.refcount()).append(')');
        }
        sb.append('\n');
        if (node.shell() != null)
        {
            dump(node.shell(), depth + 1, sb);
        }
        IObjectProfileNode[] children = node.children();
        for (int i = 0; i < children.length; i++)
        {
            dump(children[i], depth + 1, sb);
        }
    }

    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------

    /**
     * Constructor.
     * 
     * @param parent
     *            Parent node, or null for the root.
     */
    AbstractShellProfileNode(IObjectProfileNode parent)
    {
        m_parent = parent;
    }

}
