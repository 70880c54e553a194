package es.udc.gii.mdb.util.log;

import es.udc.gii.mdb.core.MDBCore;

import java.util.List;
import java.util.Observable;

import org.apache.commons.configuration.Configuration;

/**
 * This class makes log about the rewards obtained in the current iteration
 */
public class MDBGoalAccomplishedLogTool extends MDBLogTool  {

	protected static final double THRESHOLD = 0.000001;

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
    	
        // The observable is always the MDBCore singleton, as registered by MDBLogTool.
        MDBCore core = (MDBCore) o;

    	String s = "";
    	// Each row holds the iteration and then every reward. The row is not trimmed, so it ends
    	// with a tab.
    	s+=core.getIterations()+"\t";

        List<Double> rewards = core.getRewards();

        for (Double d : rewards) {
            s += d + "\t";
        }
        printLine(s);
    }
}
