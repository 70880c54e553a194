package es.udc.gii.mdb.motivation.buffer;

import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.configuration.Configuration;

/**
 * Episodic memory whose delayed rewards may come from a decay function (optional keys
 * decayFunction.class and its keys under decayFunction). The function gets the episode, the reward
 * as initial value, 0 as end value and the linear delayed reward as current value.
 */
public class MotivationEpisodicBuffer extends MotivationEpisodicMemory {

    private DecayFunctionInterface decayFunction;

    @Override
    protected double getDelayedReward(MotivationEpisode episode, double reward, int stepsToReward) {
        double linear = super.getDelayedReward(episode, reward, stepsToReward);
        // Example: reward 1, traceSize 4, two steps back gives a linear 0.5, which the function
        // gets as its current value.
        return decayFunction == null ? linear : decayFunction.getDecayValue(episode, reward, 0, linear);
    }

    /**
     * @return the decay function, or null if none is configured
     */
    public DecayFunctionInterface getDecayFunction() {
        return decayFunction;
    }

    @Override
    public void configure(Configuration conf) {
        super.configure(conf);
        // Without this key no function is built and delayed rewards stay linear.
        if (conf.containsKey("decayFunction.class")) {
            try {
                decayFunction = (DecayFunctionInterface) Class.forName(conf.getString("decayFunction.class"))
                        .newInstance();
                decayFunction.configure(conf.subset("decayFunction"));
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException
                    | MissingConfigurationParameterException ex) {
                // A failure is only logged and configuration goes on; if the class cannot be
                // loaded or created, delayed rewards stay linear.
                Logger.getLogger(MotivationEpisodicBuffer.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
