/*
 * Contract for a configurable step that writes scores into the nodes of an exploration tree,
 * returning nothing.
 */
package es.udc.gii.mdb.action.chooser.exploration.tree;

import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.util.config.Configurable;
import es.udc.gii.mdb.util.structuredata.TreeNode;

public interface TreeEvaluator extends Configurable {
	
	public void evaluateTree(TreeNode<ActionPerceptionPair> tree);

}
