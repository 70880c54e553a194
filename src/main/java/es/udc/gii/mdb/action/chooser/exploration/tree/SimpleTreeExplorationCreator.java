package es.udc.gii.mdb.action.chooser.exploration.tree;

import es.udc.gii.mdb.action.Action;
import es.udc.gii.mdb.action.chooser.exploration.CandidateActionSelector;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;
import es.udc.gii.mdb.util.structuredata.TreeNode;

import java.util.List;

import org.apache.commons.configuration.Configuration;

/**
 * Creates a new tree.<br />
 * Each node is a pair of candidate action, perception_tn+1.<br />
 * Between two nodes there are an action.<br />
 * The root node is the caller_defined pair. Each proposed action is a child of
 * the root node, followed by a chain of a user_defined number of nodes. For
 * each of those nodes, the action strategy would be a fixed action (the value
 * of the action is given in the config file).
 */
public abstract class SimpleTreeExplorationCreator implements TreeExplorationCreator {

    private CandidateActionSelector candidateActionSelector;
    private double fixedAction;
    private int deep;

    @Override
    public TreeNode<ActionPerceptionPair> getTree(ActionPerceptionPair app) {

        TreeNode<ActionPerceptionPair> rootNode = new TreeNode<ActionPerceptionPair>(app);

        List<Action> actions = candidateActionSelector.getActionsToTry(app);

        // For each action we calculate the Perception_tn+1.
        for (Action a : actions) {
            ActionPerceptionPair calculatedAPP = buildActionPerceptionPair(app, a);
            TreeNode<ActionPerceptionPair> lastNode = rootNode.addChild(calculatedAPP);
            // Each candidate gets a chain of deep extra nodes, so leaves sit deep + 1 levels below
            // the root; with deep 0 the candidate nodes are the leaves.
            for (int i = 0; i < deep; i++) {
                // The action of thid action_perception_pair must be fixed
                // the value of that fixed action can be obained using fixedAction property
                ActionPerceptionPair actionPerceptionPair = new ActionPerceptionPair();
                // The predicted perception at tn of the last node becomes the perception at t of
                // the next step; internal perception is not carried along.
                actionPerceptionPair.setExternalT(new Perception(lastNode.getData().getExternalTn().getValues()));
                actionPerceptionPair = buildActionPerceptionPair(actionPerceptionPair, createAction(fixedAction));
                lastNode = lastNode.addChild(actionPerceptionPair);
            }
        }
        return rootNode;
    }

    protected abstract ActionPerceptionPair buildActionPerceptionPair(ActionPerceptionPair app, Action a);

    @Override
    public void configure(Configuration configuration) throws MissingConfigurationParameterException {
        // TODO Mejorar este código con un elemento factory
        try {
            candidateActionSelector = (CandidateActionSelector) Class.forName(
                    configuration.getString("candidateActionSelector.class")).newInstance();
            candidateActionSelector.configure(configuration.subset("candidateActionSelector"));
            // A selector class that cannot be created fails the configuration before these are
            // read.
            fixedAction = configuration.getDouble("fixedActionValue", 0);
            deep = configuration.getInt("deep", 2);
        } catch (ClassNotFoundException ex) {
            throw new MissingConfigurationParameterException(ex.toString());
        } catch (InstantiationException ex) {
            throw new MissingConfigurationParameterException(ex.toString());
        } catch (IllegalAccessException ex) {
            throw new MissingConfigurationParameterException(ex.toString());
        }

    }

    protected abstract Action createAction(double fixedAction);

}
