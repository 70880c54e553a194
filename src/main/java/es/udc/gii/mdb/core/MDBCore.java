package es.udc.gii.mdb.core;

import es.udc.gii.mdb.memory.stm.cognitivecycle.EpisodicBuffer;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.robot.Sensor;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Core of the architecture: runs the cognitive cycle against the robot and
 * notifies its observers (the log tools) after every iteration.
 */
public class MDBCore extends Observable {

    private static MDBCore instance = null;

    private int iterations = 0;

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

    private MDBCore() {
    }

    public static MDBCore getInstance() {
        if (instance == null) {
            instance = new MDBCore();
        }
        return instance;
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
