/*
 * Chooses a strategy by building an exploration tree from the current pair and letting an
 * evaluator score its nodes. It then walks up from the most valued node to the child of the root
 * that starts its path. The creator, evaluator and optional log tools are created by reflection in
 * configure, which must run before selectStrategy. Log tools observe this object and are notified
 * only when the chosen node lies deeper than a child of the root.
 */
package es.udc.gii.mdb.action.chooser.exploration.tree;

import es.udc.gii.mdb.action.chooser.StrategyChooser;
import es.udc.gii.mdb.action.chooser.exploration.ExplorationLogData;
import es.udc.gii.mdb.action.strategy.Strategy;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;
import es.udc.gii.mdb.util.log.LogTool;
import es.udc.gii.mdb.util.log.LogToolSingleton;
import es.udc.gii.mdb.util.structuredata.TreeNode;

import java.util.List;
import java.util.Observable;

import org.apache.commons.configuration.Configuration;

public class TreeExplorationChooser extends Observable implements StrategyChooser {

	private TreeExplorationCreator treeCreator;
	private TreeEvaluator treeEvaluator;

	private ExplorationLogData logData;
	
	@Override
	public Strategy selectStrategy(ActionPerceptionPair app) {
		
		// Log data is recreated on every call; nothing in this class fills it.
		logData = new ExplorationLogData();
		
		TreeNode<ActionPerceptionPair> tree = treeCreator.getTree(app);
		treeEvaluator.evaluateTree(tree);
		TreeNode<ActionPerceptionPair> betterNode = tree.getMostValued();
		// For nodes deeper than a child of the root, the loop climbs until the parent is the root,
		// so the strategy is the first action of the best path. Example: in root → a → f1 → f2
		// with f2 best, a's strategy is returned.
		if (betterNode != null && betterNode.getParent() != null && betterNode.getParent().getParent() != null) {
			while (betterNode.getParent().getParent() != null) {
				betterNode = betterNode.getParent();
			}
			// Encontramos la estrategia corta más valorada
			notifyLogs();
			return betterNode.getData().getStrategy();
		} else {
			// The best node is the root or a child of the root, its own strategy is used, and logs
			// are not notified.
			return betterNode.getData().getStrategy();
		}
	}

	@Override
	public void configure(Configuration configuration)
			throws MissingConfigurationParameterException {
		// TODO Mejorar este código con un elemento factory
		try {
			treeCreator = (TreeExplorationCreator) Class.forName(
					configuration.getString("treeExplorationCreator.class")).newInstance();
			treeCreator.configure(configuration.subset("treeExplorationCreator"));
			
			treeEvaluator = (TreeEvaluator) Class.forName(
					configuration.getString("treeEvaluator.class")).newInstance();
			treeEvaluator.configure(configuration.subset("treeEvaluator"));
			
			// Each "log.class" entry is created, named "DistanceExplorationCriteria", configured
			// from its log(i) subset, set to observe this chooser and registered with
			// LogToolSingleton.
			Configuration logsSubset = configuration.subset("logs");
			if (logsSubset != null) {
				List<String> classes = logsSubset.getList("log.class");
				try {
					for (int i = 0; i < classes.size(); i++) {
						LogTool log = (LogTool) Class.forName(classes.get(i)).newInstance();
						log.setName("DistanceExplorationCriteria");
						log.configure(logsSubset.subset("log("+i+")"));
						log.setObservable(this);
						LogToolSingleton.getInstance().addLog(log);
					}
				} catch (InstantiationException | IllegalAccessException | ClassNotFoundException ex) {
					throw new MissingConfigurationParameterException(ex.toString());
				}
			}
		} catch (ClassNotFoundException ex) {
			throw new MissingConfigurationParameterException(ex.toString());
		} catch (InstantiationException ex) {
			throw new MissingConfigurationParameterException(ex.toString());
		} catch (IllegalAccessException ex) {
			throw new MissingConfigurationParameterException(ex.toString());
		}

	}
	
	public void notifyLogs() {
		// Observable notifies observers only after setChanged has been called.
		this.setChanged();
		this.notifyObservers();
		this.clearChanged();
	}
	
	public ExplorationLogData getLogData() {
		return logData;
	}

}
