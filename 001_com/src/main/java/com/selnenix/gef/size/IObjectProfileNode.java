package com.selnenix.gef.size;

/**
 * This interface represents a node in an object profile, a graph representing
 * an object and the other objects to which it refers.
 */
public interface IObjectProfileNode
{

    /**
     * 
     * @return Object The object represented by this node, if this node
     *         represents a single object. Otherwise, returns null.
     */
    Object object();

    /**
     * 
     * @return String The name of this node. This name is suitable when viewing
     *         the name of this node on its own, but not when viewing it in the
     *         context of an {@link #path path representation}, as the context
     *         name of the node in an object might differ from its name when
     *         viewed on its own.
     */
    String name();

    /**
     * 
     * @return int The amount of space occupied by this node, in bytes.
     */
    int size();

    /**
     * For an {@link IObjectProfileNode} which is part of an object graph, the
     * result is the number of {@link IObjectProfileNode}s in the graph which
     * refer to the object represented by this node. For an
     * {@link IObjectProfileNode} which is not part of an object graph, the
     * result is 0.
     * 
     * @return int The value documented above.
     */
    int refcount();

    /**
     * 
     * @return IObjectProfileNode The parent node of this node, or null if this
     *         node is the root of a graph.
     */
    IObjectProfileNode parent();

    /**
     * 
     * @return {@link IObjectProfileNode}[] The children of this node.
     */
    IObjectProfileNode[] children();

    /**
     * 
     * @return IObjectProfileNode If this node represents an object which is a
     *         direct child of another node in an object graph, this method
     *         returns an {@link IObjectProfileNode} which represents the
     *         internal structure, or "shell", of that object.
     */
    IObjectProfileNode shell();

    /**
     * 
     * @return {@link IObjectProfileNode}[] An array of the nodes on the path
     *         from the root of the object graph to this node. The nodes in this
     *         array occur in order from the root to this node. Thus, the root of
     *         the graph is always the first element in the array, and this node
     *         is the last element in the array.
     */
    IObjectProfileNode[] path();

    /**
     * This method returns the same value as <code>path()[0]</code>, but
     * should be faster for a lengthy path. It returns the same value as
     * <code>(pathlength() == 0 ? this : parent().root())</code>.
     * 
     * @return IObjectProfileNode The root of the graph to which this node
     *         belongs, or this node if it is not part of a graph.
     */
    IObjectProfileNode root();

    /**
     * This method returns the same value as <code>path().length</code>, but
     * is potentially faster.
     * 
     * @return int The length of {@link #path()}.
     */
    int pathlength();

    /**
     * When an {@link IObjectProfileNode} represents a Collection, a
     * Map or an array, it is desirable to supply code to be executed
     * for each node before or after that node's children have been processed.
     * This method supplies such a capability. If an {@link INodeVisitor} is
     * supplied, its {@link INodeVisitor#previsit(IObjectProfileNode)}
     * and {@link INodeVisitor#postvisit(IObjectProfileNode)} methods are called
     * for each node in the subgraph rooted at this node, before and after that
     * node's children have been visited, respectively. If an {@link INodeFilter}
     * is supplied, the above mentioned methods of an {@link INodeVisitor} are
     * called only for nodes which are accepted by the {@link INodeFilter}.
     * 
     * @param nodeFilter
     *            The {@link INodeFilter} against which nodes are filtered. This
     *            parameter may be null, in which case no nodes are filtered.
     * 
     * @param visitor
     *            The {@link INodeVisitor} to be called for each node. This
     *            parameter may be null, in which case no visitor method is
     *            called.
     * 
     * @return boolean true if and only if traversal of the subgraph rooted at
     *         this node was completed.
     */
    boolean traverse(INodeFilter nodeFilter, INodeVisitor visitor);

    /**
     * This method returns a diagram of the tree rooted at this node. Shallow
     * containers are indicated by a certain syntax. Deep containers are
     * indicated by a different syntax.
     * 
     * @return String The value described above.
     */
    String dump();

    /**
     * This interface describes a method used to provide filtering of nodes when
     * using {@link IObjectProfileNode#traverse INodeVisitors}.
     */
    public interface INodeFilter
    {

        /**
         * 
         * @param node
         *            An {@link IObjectProfileNode} to filter.
         * 
         * @return boolean Returns true if the node is accepted, false if it is
         *         not.
         */
        boolean accept(IObjectProfileNode node);

    }

    /**
     * This interface describes the methods provided to
     * {@link IObjectProfileNode#traverse INodeVisitor}s.
     */
    public interface INodeVisitor
    {

        /**
         * This method is called when a node is first visited (meaning before
         * any of its children are visited). For the purpose of this interface,
         * a node is considered "visited" if it passes the {@link INodeFilter}
         * given in the call to {@link IObjectProfileNode#traverse traverse}.
         * 
         * @param node
         *            An {@link IObjectProfileNode} which has not yet been
         *            visited.
         */
        void previsit(IObjectProfileNode node);

        /**
         * This method is called after all a node's children have been visited.
         * Note that if a node has no children, this method is called immediately
         * after {@link #previsit}, unless the node fails the
         * {@link INodeFilter}.
         * 
         * @param node
         *            An {@link IObjectProfileNode} which has already been
         *            visited.
         */
        void postvisit(IObjectProfileNode node);

    }

}
