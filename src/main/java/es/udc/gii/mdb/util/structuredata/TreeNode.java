package es.udc.gii.mdb.util.structuredata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Node of a generic tree: it holds its data, a value given by whoever scores the tree, its parent
 * and its children. Iterating a node visits it and then all its descendants, in depth-first
 * pre-order.
 *
 * @param <T> The type of the data of the nodes.
 */
public class TreeNode<T> implements Iterable<TreeNode<T>> {

    private T data;
    /**
     * 0 until setValue is called, so an unscored node competes as 0 in getMostValued.
     */
    private double value;
    private TreeNode<T> parent;
    private List<TreeNode<T>> children = new ArrayList<TreeNode<T>>();

    public TreeNode(T data) {
        this.data = data;
    }

    /**
     * Adds a child holding the given data.
     *
     * @return the new child
     */
    public TreeNode<T> addChild(T childData) {
        TreeNode<T> child = new TreeNode<T>(childData);
        // Only addChild links a child to its parent, so getRoot reaches the top only through nodes
        // built this way.
        child.parent = this;
        children.add(child);
        return child;
    }

    public T getData() {
        return data;
    }

    /**
     * @return the parent, or null for the root
     */
    public TreeNode<T> getParent() {
        return parent;
    }

    /**
     * @return the root of the tree this node belongs to
     */
    public TreeNode<T> getRoot() {
        TreeNode<T> root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        return root;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public void setValue(double value) {
        this.value = value;
    }

    /**
     * The descendant with the highest value, the first in pre-order on ties. The node itself does
     * not take part: it is the situation the descendants are options of.
     *
     * @return the most valued descendant, or null if there is none (a leaf, or only NaN values)
     */
    public TreeNode<T> getMostValued() {
        TreeNode<T> best = null;
        Iterator<TreeNode<T>> iterator = iterator();
        // Skips the node itself, always first in pre-order.
        iterator.next();
        while (iterator.hasNext()) {
            TreeNode<T> node = iterator.next();
            // A first candidate must be a number at or above -MAX_VALUE, which rules out NaN and
            // negative infinity; later ones must be strictly greater, so ties keep the earlier
            // node.
            if (best == null ? node.value >= -Double.MAX_VALUE : node.value > best.value) {
                best = node;
            }
        }
        return best;
    }

    /**
     * Iterates this node and then its descendants, in depth-first pre-order.
     */
    @Override
    public Iterator<TreeNode<T>> iterator() {
        // A snapshot: nodes added during iteration are not visited. Recursion goes as deep as the
        // tree.
        List<TreeNode<T>> nodes = new ArrayList<TreeNode<T>>();
        addNodes(this, nodes);
        return nodes.iterator();
    }

    private static <T> void addNodes(TreeNode<T> node, List<TreeNode<T>> nodes) {
        nodes.add(node);
        for (TreeNode<T> child : node.children) {
            addNodes(child, nodes);
        }
    }
}
