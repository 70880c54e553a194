/*
 * Scores an exploration tree by giving each leaf the criterion's value for its pair and each inner
 * node 0, so only path ends count. The criterion is created by reflection in configure, which must
 * run before evaluateTree. updateData receives the root pair before any node is visited.
 */
package es.udc.gii.mdb.action.chooser.exploration.tree;

import es.udc.gii.mdb.action.chooser.exploration.ExplorationCriteria;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;
import es.udc.gii.mdb.util.structuredata.TreeNode;

import java.util.Iterator;

import org.apache.commons.configuration.Configuration;

public class FinalPathTreeEvaluator implements TreeEvaluator {

	private ExplorationCriteria explorationCriteria;
	
	@Override
	public void evaluateTree(TreeNode<ActionPerceptionPair> tree) {
		Iterator<TreeNode<ActionPerceptionPair>> iterator = tree.iterator();
		// The criterion is updated with the root pair before any node is scored.
		explorationCriteria.updateData(tree.getRoot().getData());
		while (iterator.hasNext()) {
			TreeNode<ActionPerceptionPair> node = iterator.next();
			if (node.isLeaf()) {
				// This calls the single-pair getValue, which EvoExplorationCriteria does not
				// support.
				node.setValue(explorationCriteria.getValue(node.getData()));
			} else {
				node.setValue(0.0);
			}
		}
	}

	@Override
	public void configure(Configuration configuration) throws MissingConfigurationParameterException {
		// TODO Mejorar este código con un elemento factory
		try {
			// The class is named by "explorationCriteria.class" and configured from keys under the
			// explorationCriteria prefix; reflection errors are rethrown as
			// MissingConfigurationParameterException.
			explorationCriteria = (ExplorationCriteria) Class.forName(
					configuration.getString("explorationCriteria.class")).newInstance();
			// A criterion class that cannot be created fails the configuration.
			explorationCriteria.configure(configuration.subset("explorationCriteria"));
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
			throw new MissingConfigurationParameterException(ex.toString());
		}
	}

}
