package es.udc.gii.mdb.action.chooser.exploration.tree;

import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.util.config.Configurable;
import es.udc.gii.mdb.util.structuredata.TreeNode;

/**
 * Builds the tree of predicted action-perception pairs that a TreeEvaluator scores.
 */
public interface TreeExplorationCreator extends Configurable {
	/**
	 * Construye el árbol de exploración cuya raíz es el par dado.
	 * @param app
	 * @return Un TreeNode cuyos nodos son <b>de tipo</b> ActionPerceptionPair
	 */
	public TreeNode<ActionPerceptionPair> getTree(ActionPerceptionPair app);

}
