package es.udc.gii.mdb.knowledge.declarative.model;

import es.udc.gii.mdb.motivation.buffer.MotivationEpisode;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisodicMemory;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.util.config.Configurable;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.List;

import org.apache.commons.configuration.Configuration;

/**
 * Combines a success certainty and a density certainty; the total is their product, so either one
 * at zero gives zero.
 */
public class Certainty implements Configurable {

    /*Data*/
    private RewardModel rewardModel;

    /*Certainty*/
    private double ud = 0.0;    //Density certainty
    /**
     * Stays 0 until updateSuccessCertainty runs, so getCertainty returns 0 before then.
     */
    private double successCertainty;    //Success certainty

    /*Success certainty parameters*/
    private double ns;
    private double nMax;
    private double minTraceSize;

    /**
     * Scale divisor for the peak density: ud = dmax * 1e6 / 2000.
     */
    private double udConstant = 2000;

    //Non linearity certainty
    private double gamma;

    //Configuration
    private Configuration configuration;

    public Certainty(RewardModel rewardModel){
        this.rewardModel = rewardModel;
        successCertainty = 0;
    }


    /**
     * This function updates the density certainty parameter by calling to update
     *  function in FrequencyCriterion class.
     */
    public void updateDensityCertainty(){

        //The frequency criterion is only updated while no subgoal has been created
        if (!rewardModel.isSubgoalCreated())
            rewardModel.getFrequencyCriterion().update();

        if (rewardModel.getFrequencyCriterion().isAvailable()){
            double dmax;
            try {
            dmax = rewardModel.getFrequencyCriterion().getMaxEvaluationCenter();
            // Example: dmax = 0.004 gives dmaxNorm = 4000 and ud = 2.
            double dmaxNorm = (dmax * 1000 * 1000);
            ud = dmaxNorm/udConstant;
            } catch (Exception e){
                System.out.println("Problema");
            }
        }
        else
            ud = 0.0;

    }

    /**
     * This function updates the success frequency parameter. This parameter is to maintain the ratio of
     * success and give this information to reward criteria object.
     */
    public void updateSuccessCertainty(){

        MotivationEpisodicMemory memory = (MotivationEpisodicMemory) rewardModel.getMemory();
        List<MotivationEpisode> currentChain = memory.getCurrentChain();
        // A chain shorter than minTraceSize adds nothing; otherwise ns grows by the chain length
        // divided by the trace size. ns only ever accumulates here.
        ns += (currentChain.size() < minTraceSize) ? 0.0 : (currentChain.size() / memory.getTraceSize());

        // Capped at 1, and gamma shapes the curve: ns = 5, nMax = 10, gamma = 2 gives 0.25. nMax
        // must be non-zero.
        successCertainty = Math.min(1, Math.pow((ns/nMax), gamma));

    }

    /**
     * This function calculate and return the density certainty parameter.
     *
     * @param app Action and perception pair.
     * @return Density certainty
     */
    public double getDensityCertainty(ActionPerceptionPair app){

        double density = 0.0;
        if (rewardModel.getFrequencyCriterion().isAvailable()) {
            try {
                density = rewardModel.getFrequencyCriterion().evaluate(app);
            }catch (Exception e){}
        }
        // Scaled as ud is, so the ratio is the density over the peak density: density 0.002
        // gives 1, and against ud = 2 (dmax = 0.004) that is 0.5. Results above 1 are capped.
        density = density * 1000 * 1000 / udConstant;
        //Avoid dividing by zero
        double realUd = (ud > 0) ? ud : 1;
        return Math.min(1, density/realUd);
    }

    /**
     * This function gets the success frequency value.
     * @return Success frequency value
     */
    public double getSuccessCertainty(){
        return successCertainty;
    }

    /**
     * This function gets the total certainty.
     * @param app Action and perception pair.
     * @return Total certainty
     */
    public double getCertainty(ActionPerceptionPair app){
        return getSuccessCertainty() * getDensityCertainty(app);
    }

    /**
     * Configures the class with the parameters set in the given configuration.
     *
     * @param configuration The configuration object.
     * @throws MissingConfigurationParameterException If some mandatory parameter
     *                                                is missing from the configuration.
     */
    @Override
    public void configure(Configuration configuration) throws MissingConfigurationParameterException {
        this.configuration = configuration;
        nMax = configuration.getDouble("nMax");
        // Read as an integer but stored as a double for the comparison in updateSuccessCertainty.
        minTraceSize = configuration.getInt("minTraceSize");
        gamma = configuration.getDouble("gamma");
    }

    public Configuration getConfiguration(){
        return configuration;
    }

    public double getNs() {
        return ns;
    }
}
