package com.selnenix.gef.size;

/**
 * {@link AbstractShellProfileNode} implementation for an array shell.
 */
final class ArrayShellProfileNode extends AbstractShellProfileNode
{

    /**
     * The type and length are fixed at construction and used only to build the name.
     */
    private final Class m_type;

    private final int m_length;

    //--------------------------------------------------------------------------
    // IObjectProfileNode interface
    //--------------------------------------------------------------------------

    public String name()
    {
        // The length is the element count given at construction, not a size in bytes. The type
        // text comes from ObjectProfiler.typeName.
        return ("<shell: " + ObjectProfiler.typeName(m_type, false) + ", length="
                + m_length + ">");
    }

    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------

    /**
     * Constructor.
     * 
     * @param parent
     *            Parent node.
     * @param type
     *            Array type.
     * @param length
     *            Array length.
     */
    ArrayShellProfileNode(IObjectProfileNode parent, Class type, int length)
    {
        super(parent);

        m_type = type;
        m_length = length;
    }

}
