package es.udc.gii.mdb.action.chooser.exploration;

import es.udc.gii.mdb.action.Action;
import es.udc.gii.mdb.action.chooser.StrategyChooser;
import es.udc.gii.mdb.action.chooser.exploration.evo.EvoExplorationCriteria;
import es.udc.gii.mdb.action.strategy.Strategy;
import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.robot.ComponentValue;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;
import es.udc.gii.mdb.util.log.LogTool;
import es.udc.gii.mdb.util.log.LogToolSingleton;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.apache.commons.configuration.Configuration;

/**
 * Chooses the candidate action whose predicted action-perception pair the exploration criterion
 * values most. The candidates come from a candidate action selector; subclasses predict the pair
 * of each candidate. After every selection the log data holds one row per candidate (the values
 * of its strategy, of its predicted perception and its criterion value) and the index of the
 * chosen one, and the log tools are notified.
 * <p>
 * Keys: candidateActionSelector.class (+ its keys), explorationCriteria.class (+ its keys),
 * logs.log.class and logs.log(i) (log tools observing this chooser).
 */
public abstract class ExplorationChooser extends Observable implements StrategyChooser {

    private CandidateActionSelector candidateActionSelector;
    private ExplorationCriteria explorationCriteria;
    private ExplorationLogData logData = new ExplorationLogData();

    /**
     * Predicts the pair that would follow the given one if the action were executed.
     */
    public abstract ActionPerceptionPair buildActionPerceptionPair(ActionPerceptionPair app, Action action);

    @Override
    public Strategy selectStrategy(ActionPerceptionPair ap) {
        List<ActionPerceptionPair> candidates = new ArrayList<ActionPerceptionPair>();
        // There is one candidate per action, in the order of the selector. If no actions are
        // returned, candidates.get(best) at the end throws IndexOutOfBoundsException.
        for (Action action : candidateActionSelector.getActionsToTry(ap)) {
            candidates.add(buildActionPerceptionPair(ap, action));
        }
        // The criterion is updated with the current pair before it scores the candidates.
        explorationCriteria.updateData(ap);
        // The values must have the size and order of the candidates.
        List<Double> values = explorationCriteria.getValues(candidates);

        // The first candidate wins ties.
        int best = 0;
        List<List<Double>> rows = new ArrayList<List<Double>>();
        for (int i = 0; i < candidates.size(); i++) {
            if (values.get(i) > values.get(best)) {
                best = i;
            }
            // Row layout: the strategy values, then the predicted perception at t+n, then the
            // criterion value last.
            List<Double> row = new ArrayList<Double>();
            for (ComponentValue cv : candidates.get(i).getStrategy().getValues()) {
                row.add(cv.getValue());
            }
            for (ComponentValue cv : candidates.get(i).getExternalTn().getValues()) {
                row.add(cv.getValue());
            }
            row.add(values.get(i));
            rows.add(row);
        }
        // A new object each selection, so a log tool holding the previous one keeps its data.
        logData = new ExplorationLogData();
        logData.setValues(rows);
        logData.setBestIndex(best);
        // Without setChanged, notifyObservers does nothing. The observers run before the strategy
        // is returned.
        setChanged();
        notifyObservers();
        return candidates.get(best).getStrategy();
    }

    @Override
    public void configure(Configuration configuration) throws MissingConfigurationParameterException {
        // subset strips the prefix, so the selector sees its own keys without
        // candidateActionSelector.
        candidateActionSelector = (CandidateActionSelector) newInstance(configuration.getString("candidateActionSelector.class"));
        candidateActionSelector.configure(configuration.subset("candidateActionSelector"));
        explorationCriteria = (ExplorationCriteria) newInstance(configuration.getString("explorationCriteria.class"));
        explorationCriteria.configure(configuration.subset("explorationCriteria"));

        Configuration logsSubset = configuration.subset("logs");
        // Index i in this list matches the log(i) section configured for that tool.
        List<String> classes = logsSubset.getList("log.class");
        for (int i = 0; i < classes.size(); i++) {
            LogTool log = (LogTool) newInstance(classes.get(i));
            // The name is the simple name of the concrete subclass.
            log.setName(getClass().getSimpleName());
            log.configure(logsSubset.subset("log(" + i + ")"));
            log.setObservable(this);
            LogToolSingleton.getInstance().addLog(log);
        }
    }

    private static Object newInstance(String className) throws MissingConfigurationParameterException {
        try {
            // The class needs a public no-argument constructor.
            return Class.forName(className).newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            // Any failure to create the class is reported as a missing parameter, naming the
            // class.
            throw new MissingConfigurationParameterException("Cannot create '" + className + "': " + ex);
        }
    }

    public ExplorationLogData getLogData() {
        return logData;
    }

    /**
     * @return whether the criterion (an EvoExplorationCriteria) put anti-traces in the last
     * selection
     */
    public boolean antiTraceAdded() {
        return explorationCriteria instanceof EvoExplorationCriteria
                && ((EvoExplorationCriteria) explorationCriteria).getAntiTraceAdded();
    }

    /**
     * @return the reward model of the last anti-traces of the criterion, or null if it puts none
     */
    public RewardModel getLastAntiTraceRM() {
        return explorationCriteria instanceof EvoExplorationCriteria
                ? ((EvoExplorationCriteria) explorationCriteria).getLastAntiTracesRM() : null;
    }
}
