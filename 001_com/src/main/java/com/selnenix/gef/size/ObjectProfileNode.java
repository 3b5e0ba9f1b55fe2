package com.selnenix.gef.size;

import java.util.ArrayList;

/**
 * {@link IObjectProfileNode} for a real object in the graph: its shell (the object's own bytes)
 * and the nodes of the objects first reached through its fields or elements.
 */
final class ObjectProfileNode extends AbstractShellProfileNode
{

    private final Object m_obj;

    /** How the object was reached; null for the root. */
    final ILink m_link;

    final ArrayList m_children = new ArrayList();

    AbstractShellProfileNode m_shell;

    int m_refcount = 1;

    //--------------------------------------------------------------------------
    // IObjectProfileNode interface
    //--------------------------------------------------------------------------

    public Object object()
    {
        return m_obj;
    }

    public String name()
    {
        return (m_link == null ? "<INPUT>" : m_link.name()) + " : "
                + ObjectProfiler.typeName(m_obj.getClass(), false);
    }

    public int refcount()
    {
        return m_refcount;
    }

    public IObjectProfileNode[] children()
    {
        return (IObjectProfileNode[]) m_children.toArray(new IObjectProfileNode[m_children.size()]);
    }

    public IObjectProfileNode shell()
    {
        return m_shell;
    }

    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------

    ObjectProfileNode(IObjectProfileNode parent, Object obj, ILink link)
    {
        super(parent);

        m_obj = obj;
        m_link = link;
    }

}
