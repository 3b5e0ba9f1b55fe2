package com.selnenix.gef.size;

/**
 * This interface represents a link to an object. It is used e.g. to provide an
 * abstract description of how an object referred to by an {@link IObjectProfileNode}
 * was reached from the root of the graph.
 */
interface ILink
{

    /**
     * 
     * @return String The name to use for this link in an
     *         {@link IObjectProfileNode#path} representation, or null if the
     *         link name is not known.
     */
    String name();

}
