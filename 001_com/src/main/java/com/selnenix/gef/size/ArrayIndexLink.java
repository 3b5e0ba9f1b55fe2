package com.selnenix.gef.size;

/**
 * {@link ILink} for an array index.
 */
final class ArrayIndexLink implements ILink
{

    private final ILink m_container;
    private final int m_index;

    //--------------------------------------------------------------------------
    // ILink interface
    //--------------------------------------------------------------------------

    public String name()
    {
        StringBuffer s = new StringBuffer();

        ILink l = this;

        // Walks nested array links from the innermost outward, prepending each index. For example,
        // a field "data" with indexes 1 then 2 reads "data[1][2]".
        while (l instanceof ArrayIndexLink)
        {
            ArrayIndexLink asl = (ArrayIndexLink) l;
            s.insert(0, ']');
            s.insert(0, asl.m_index);
            s.insert(0, '[');
            l = asl.m_container;
        }

        // A chain with no container is labelled "<INPUT>". Otherwise the first non-array link
        // supplies the leading name.
        s.insert(0, l != null ? l.name() : "<INPUT>");

        return (s.toString());
    }

    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------

    /**
     * Constructor.
     * 
     * @param container
     *            The containing element for the array.
     * @param index
     *            The array index of this element.
     */
    ArrayIndexLink(ILink container, int index)
    {
        m_container = container;
        m_index = index;
    }

}
