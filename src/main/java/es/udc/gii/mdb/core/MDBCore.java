package es.udc.gii.mdb.core;

import es.udc.gii.mdb.action.chooser.StrategyChooser;
import es.udc.gii.mdb.action.chooser.switcher.MockSwitchCriteria;
import es.udc.gii.mdb.action.chooser.switcher.SwitchCriteria;
import es.udc.gii.mdb.action.strategy.Strategy;
import es.udc.gii.mdb.core.condition.StopCondition;
import es.udc.gii.mdb.core.condition.composite.OrCompositeStopCondition;
import es.udc.gii.mdb.environmentinteraction.CognitiveCycle;
import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.knowledge.declarative.model.ModelMap;
import es.udc.gii.mdb.knowledge.declarative.model.RewardModel;
import es.udc.gii.mdb.knowledge.procedural.BehaviorMap;
import es.udc.gii.mdb.learning.LearningAlgorithmMap;
import es.udc.gii.mdb.memory.stm.cognitivecycle.EpisodicBuffer;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.perception.ActionPerceptionPairMap;
import es.udc.gii.mdb.perception.Perception;
import es.udc.gii.mdb.robot.ActuatorMap;
import es.udc.gii.mdb.robot.ComponentValue;
import es.udc.gii.mdb.robot.Sensor;
import es.udc.gii.mdb.robot.SensorMap;
import es.udc.gii.mdb.robot.StrategyChooserMap;
import es.udc.gii.mdb.util.config.MDBConfiguration;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;
import es.udc.gii.mdb.util.log.LogTool;
import es.udc.gii.mdb.util.log.LogToolSingleton;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.apache.commons.configuration.Configuration;

/**
 * Core of the architecture: runs the cognitive cycle against the robot and
 * notifies its observers (the log tools) after every iteration.
 * <p>
 * Each iteration reads the external sensors at t, selects a strategy for the
 * pair and executes it on the actuators, reads the sensors at t+n (external,
 * satisfaction, internal and the accomplished signal), stores the pair in the
 * global buffer and in every model, runs one learning step of every learning
 * algorithm, and counts the iteration. A configured
 * <tt>cycle</tt> section replaces the sensing and acting by the cognitive
 * cycle it describes: its <tt>choosers.chooser(i)</tt> (class, id and keys) are registered in
 * the {@link StrategyChooserMap} for the composite actions that name them, and their behaviours
 * come from the <tt>proceduralKnowledge</tt> section. The run ends when a stop or a termination
 * condition is true.
 * <p>
 * Keys of the <tt>core</tt> section: <tt>path</tt> (file replayed by a
 * {@link FileSimulator}, optional), <tt>accomplished</tt> (id of the sensor of
 * the accomplished signal, optional), <tt>choosers.chooser(i)</tt> (class, id
 * and the keys of each strategy chooser), <tt>switcher</tt> (class and keys of
 * the switch criteria, the first chooser if absent), <tt>log.class</tt> and
 * <tt>log(i)</tt> (log tools observing the core).
 */
public class MDBCore extends Observable {

    /**
     * Created on the first getInstance call and shared by every caller, including the criteria
     * that read its global buffer.
     */
    private static MDBCore instance = null;

    private int iterations = 0;

    /**
     * volatile so another thread calling getFinished sees the end of run.
     */
    private volatile boolean finished = false;

    /**
     * One action-perception pair per iteration, the oldest first.
     */
    private EpisodicBuffer<ActionPerceptionPair> globalEpisodicBuffer = new EpisodicBuffer<>();

    private List<Sensor> externalSensorsT = new ArrayList<>();

    private List<Sensor> externalSensorsTn = new ArrayList<>();

    private ActionPerceptionPair ap;

    private List<Double> evaluations = new ArrayList<>();

    private List<Double> rewards = new ArrayList<>();

    private boolean taskAccomplished;

    private boolean subgoalReached;

    private Map<String, StrategyChooser> choosers = new LinkedHashMap<>();

    private SwitchCriteria switcher;

    private CognitiveCycle cycle;

    private Sensor accomplishedSensor;

    private StopCondition stopCondition;

    private StopCondition terminationCondition;

    private MDBCore() {
    }

    public static MDBCore getInstance() {
        if (instance == null) {
            instance = new MDBCore();
        }
        return instance;
    }

    /**
     * Runs the architecture.
     *
     * @param args args[0] is the path of the MDB configuration file.
     */
    public static void main(String[] args) throws MissingConfigurationParameterException {
        // The path must be set before configure reads MDBConfiguration.
        MDBConfiguration.setConfigurationFilePath(args[0]);
        MDBCore core = getInstance();
        core.configure();
        core.run();
    }

    /**
     * Connects to the robot and builds the models, choosers, log tools and
     * conditions of the MDB configuration.
     */
    public void configure() throws MissingConfigurationParameterException {
        MDBConfiguration conf = MDBConfiguration.getInstance();
        Configuration coreConf = conf.subset("core");
        if (coreConf.containsKey("path")) {
            // The simulator runs on its own thread, started before the sensor and actuator maps
            // are built.
            new Thread(new FileSimulator()).start();
        }
        SensorMap sensors = SensorMap.getInstance();
        // Called only to create the actuator map before any strategy executes.
        ActuatorMap.getInstance();
        ActionPerceptionPairMap map = ActionPerceptionPairMap.getInstance();
        // Sensors are kept in the order of the map ids, each looked up by the type of its field.
        for (String id : map.getExternalTIds()) {
            externalSensorsT.add(sensors.getComponent(map.getType(id)));
        }
        for (String id : map.getExternalTnIds()) {
            externalSensorsTn.add(sensors.getComponent(map.getType(id)));
        }
        if (coreConf.containsKey("accomplished")) {
            accomplishedSensor = sensors.getComponent(coreConf.getString("accomplished"));
        }
        ModelMap.getInstance();
        LearningAlgorithmMap.getInstance();
        if (!conf.subset("proceduralKnowledge").isEmpty()) {
            // BehaviorMap is built only when a proceduralKnowledge section exists.
            BehaviorMap.getInstance();
        }
        if (!conf.subset("cycle").isEmpty()) {
            // The cycle choosers are registered in StrategyChooserMap before the cycle is
            // configured.
            List<String> cycleChoosers = conf.getList("cycle.choosers.chooser.class");
            for (int i = 0; i < cycleChoosers.size(); i++) {
                Configuration chooserConf = conf.subset("cycle.choosers.chooser(" + i + ")");
                es.udc.gii.mdb.environmentinteraction.action.strategy.chooser.StrategyChooser chooser =
                        (es.udc.gii.mdb.environmentinteraction.action.strategy.chooser.StrategyChooser) newInstance(cycleChoosers.get(i));
                chooser.configure(chooserConf);
                StrategyChooserMap.getInstance().addStrategyChooser(chooserConf.getString("id"), chooser);
            }
            cycle = new CognitiveCycle("cycle");
            cycle.configure(conf.subset("cycle"));
        }
        List<String> chooserClasses = coreConf.getList("choosers.chooser.class");
        for (int i = 0; i < chooserClasses.size(); i++) {
            Configuration chooserConf = coreConf.subset("choosers.chooser(" + i + ")");
            StrategyChooser chooser = (StrategyChooser) newInstance(chooserClasses.get(i));
            chooser.configure(chooserConf);
            // The id defaults to the class name. A repeated id replaces the earlier chooser but
            // keeps its original position in the map.
            choosers.put(chooserConf.getString("id", chooserClasses.get(i)), chooser);
        }
        // Without switcher.class, a MockSwitchCriteria is configured with the possibly empty
        // switcher subset.
        switcher = coreConf.containsKey("switcher.class")
                ? (SwitchCriteria) newInstance(coreConf.getString("switcher.class"))
                : new MockSwitchCriteria();
        switcher.configure(coreConf.subset("switcher"));
        List<String> logClasses = coreConf.getList("log.class");
        for (int i = 0; i < logClasses.size(); i++) {
            LogTool log = (LogTool) newInstance(logClasses.get(i));
            log.setName("mdb");
            log.configure(coreConf.subset("log(" + i + ")"));
            log.setObservable(this);
            LogToolSingleton.getInstance().addLog(log);
        }
        // The run stops when either composite condition is true.
        stopCondition = new OrCompositeStopCondition();
        stopCondition.configure(conf.subset("stop-conditions"));
        terminationCondition = new OrCompositeStopCondition();
        terminationCondition.configure(conf.subset("termination-conditions"));
    }

    private static Object newInstance(String className) throws MissingConfigurationParameterException {
        try {
            // The class needs a public no-argument constructor.
            return Class.forName(className).newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            throw new MissingConfigurationParameterException("Cannot create '" + className + "': " + ex);
        }
    }

    /**
     * Runs iterations until a stop or a termination condition is true, then
     * closes the log files.
     */
    public void run() {
        // The conditions are checked before each iteration, so one already true at the start runs
        // none.
        while (!stopCondition.evaluateCondition(this) && !terminationCondition.evaluateCondition(this)) {
            iterate();
        }
        LogToolSingleton.getInstance().closeLogs();
        // Set after the logs are closed, so seeing finished as true means the logs are closed.
        finished = true;
    }

    /**
     * One iteration of the cognitive cycle.
     */
    public void iterate() {
        ActionPerceptionPairMap map = ActionPerceptionPairMap.getInstance();
        ActionPerceptionPair pair;
        // With a cycle, the switcher, the core choosers and the reads below are not used.
        if (cycle != null) {
            cycle.process();
            pair = cycle.getActionPerceptionPair();
        } else {
            pair = new ActionPerceptionPair();
            // The values at t are read before the strategy executes and the values at t+n after
            // it, so this order must stay.
            pair.setExternalT(read(map.getExternalTIds()));
            pair.setInternalT(read(map.getInternalTIds()));
            Strategy strategy = switcher.selectChooser(choosers, pair).selectStrategy(pair);
            strategy.execute();
            pair.setStrategy(strategy);
            pair.setExternalTn(read(map.getExternalTnIds()));
            pair.setSatisfactionTn(read(map.getSatisfactionTnIds()));
            pair.setInternalTn(read(map.getInternalTnIds()));
        }
        if (accomplishedSensor != null) {
            // A value above 0.5 means accomplished. Without the sensor the flag stays false.
            taskAccomplished = accomplishedSensor.getValue().getValue() > 0.5;
        }
        // Set before observers are notified, so they see this iteration's pair.
        ap = pair;
        // The buffer gets the pair before the models store it, and it grows by one pair every
        // iteration.
        globalEpisodicBuffer.addEpisode(pair);

        List<RewardModel> rewardModels = ModelMap.getInstance().getRewardsModels();
        // New lists each iteration, so lists returned by the getters earlier are not modified.
        evaluations = new ArrayList<>();
        for (RewardModel rm : rewardModels) {
            // One entry per reward model, in order, evaluated before the pair is stored and
            // learned from. An unavailable criterion gives 0.0.
            evaluations.add(rm.getFrequencyCriterion().isAvailable() ? rm.getFrequencyCriterion().evaluate(pair) : 0.0);
        }
        for (Model m : ModelMap.getInstance().getModels()) {
            m.store(pair);
        }
        // Runs after every model has stored the pair.
        LearningAlgorithmMap.getInstance().learn();
        rewards = new ArrayList<>();
        subgoalReached = false;
        for (RewardModel rm : rewardModels) {
            // Read after learn(), one entry per reward model in order.
            rewards.add(rm.getLastReward());
            // Only the goals of the children down each chain are checked, not the goal of the top
            // reward model.
            for (RewardModel child = rm.getChild(); child != null; child = child.getChild()) {
                subgoalReached = subgoalReached || child.getGoal().goalReached(pair);
            }
        }

        // Counted before the notification, so observers see the count including this iteration.
        iterations++;
        setChanged();
        notifyObservers();
    }

    /**
     * Reads the sensors of the given fields of the pair, in order.
     */
    private Perception read(List<String> fields) {
        List<ComponentValue> values = new ArrayList<>();
        for (String field : fields) {
            // Each field is mapped to its sensor type and the sensor value is read at call time.
            values.add(SensorMap.getInstance().getComponent(ActionPerceptionPairMap.getInstance().getType(field)).getValue());
        }
        return new Perception(values);
    }

    public int getIterations() {
        return iterations;
    }

    public boolean getFinished() {
        return finished;
    }

    public EpisodicBuffer<ActionPerceptionPair> getGlobalEpisodicBuffer() {
        return globalEpisodicBuffer;
    }

    public List<Sensor> getExternalSensorsT() {
        return externalSensorsT;
    }

    public List<Sensor> getExternalSensorsTn() {
        return externalSensorsTn;
    }

    public ActionPerceptionPair getAp() {
        return ap;
    }

    public List<Double> getEvaluations() {
        return evaluations;
    }

    public List<Double> getRewards() {
        return rewards;
    }

    public boolean isTaskAccomplished() {
        return taskAccomplished;
    }

    public boolean isSubgoalReached() {
        return subgoalReached;
    }
}
