package com.selnenix.gef.size;

import java.lang.reflect.Field;

/**
 * {@link ILink} for a field in a {@link Class}.
 */
final class ClassFieldLink implements ILink
{

    private final Field m_field;

    //--------------------------------------------------------------------------
    // ILink interface
    //--------------------------------------------------------------------------

    public String name()
    {
        // When an ArrayIndexLink's container is this field, this name comes first, followed by the
        // indexes, such as the field name then "[3]".
        return (ObjectProfiler.fieldName(m_field, false));
    }

    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------

    /**
     * Constructor.
     * 
     * @param field
     *            The field.
     */
    ClassFieldLink(Field field)
    {
        m_field = field;
    }

}
