package es.udc.gii.mdb.util.log;

import es.udc.gii.mdb.core.MDBCore;

import java.util.Observable;

import org.apache.commons.configuration.Configuration;

/**
 * This class makes log of the frequency evaluation of the previous rewards
 * Models for a given reward Model.
 */
public class MDBPreviousSingularityEvaluationLogTool extends MDBLogTool  {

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
        // The cast holds because MDBLogTool registers only with MDBCore.
        MDBCore core = (MDBCore) o;

        // Each row holds the iteration and then one column per evaluation. trim drops the last
        // tab.
        String s = core.getIterations() + "\t";

        for (Double eval : core.getEvaluations()) {
            s += eval + "\t";
        }
        
        printLine(s.trim());
    }
   
}
