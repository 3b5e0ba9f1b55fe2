package com.selnenix.gef.size;

/**
 * {@link AbstractShellProfileNode} implementation for an object shell.
 */
final class ObjectShellProfileNode extends AbstractShellProfileNode
{

    /**
     * The counts are fixed at construction and used only for the name.
     */
    private final int m_primitiveFieldCount;

    private final int m_refFieldCount;

    //--------------------------------------------------------------------------
    // IObjectProfileNode interface
    //--------------------------------------------------------------------------

    public String name()
    {
        // For example, 2 primitive and 3 reference fields show as "<shell: 2 prim/3 ref fields>".
        return ("<shell: " + m_primitiveFieldCount + " prim/" + m_refFieldCount + " ref fields>");
    }

    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------

    /**
     * Constructor.
     * 
     * @param parent
     *            Parent node.
     * @param primitiveFieldCount
     *            Number of primitive fields in shelled object.
     * @param refFieldCount
     *            Number of reference fields in shelled object.
     */
    ObjectShellProfileNode(IObjectProfileNode parent,
            int primitiveFieldCount,
            int refFieldCount)
    {
        super(parent);

        m_primitiveFieldCount = primitiveFieldCount;
        m_refFieldCount = refFieldCount;
    }

}
