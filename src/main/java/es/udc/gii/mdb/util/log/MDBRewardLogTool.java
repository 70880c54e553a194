package es.udc.gii.mdb.util.log;

import es.udc.gii.mdb.core.MDBCore;

import java.util.Observable;

import org.apache.commons.configuration.Configuration;

/**
 * This class makes log about the rewards obtained in the current iteration
 */
public class MDBRewardLogTool extends MDBLogTool  {


    /**
     * Configure this object.
     * @param conf
     */
    @Override
    public void configure(Configuration conf) {
        super.configure(conf);
    }

    @Override
    public void doUpdate(Observable o, Object arg) {
        MDBCore core = (MDBCore) o;

        boolean taskAcco = core.isTaskAccomplished();
        boolean subgoal = core.isSubgoalReached();

        // The flags are written as 1.0 or 0.0 so every column is numeric. For example:
        // "42\t1.0\t0.0".
        printLine(core.getIterations() + "\t" + (taskAcco?1.0:0.0) + "\t" + (subgoal?1.0:0.0));
    }

}
