package es.udc.gii.mdb.motivation;

import es.udc.gii.mdb.action.strategy.Strategy;
import es.udc.gii.mdb.knowledge.procedural.BehaviourModel;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisodicBuffer;
import es.udc.gii.mdb.perception.ActionPerceptionPair;
import es.udc.gii.mdb.util.config.Configurable;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.configuration.Configuration;

/**
 * The MotivationSystem has the responsibility of selecting actions through an
 * evaluation function. The evaluation function will take into account the
 * {@link MotivationEpisodicBuffer} to determine if some action has been a good
 * choice.
 * 
 * 
 *
 */
public class MotivationSystem implements Configurable {

	/**
	 * The lazy singleton has no synchronization, so concurrent first calls can create two
	 * instances.
	 */
	private static MotivationSystem instance = null;
	
	private MotivationEpisodicBuffer motivationEpisodicBuffer;
	private Map<String, BehaviourModel> behaviours;
	
	private MotivationSystem() {
		motivationEpisodicBuffer = new MotivationEpisodicBuffer();
		behaviours = new HashMap<>();
	}
	
	public static MotivationSystem getInstance() {
		if(instance == null) {
			instance = new MotivationSystem();
		}
		return instance;
	}
	
	/**
	 * <p>
	 * Selects a strategy for the given pair; no selection is made yet, so it
	 * returns null.
	 * </p>
	 */
	public Strategy selectStrategy(ActionPerceptionPair ap) {
		// Callers get null here and must handle it.
		return null;
	}

	@Override
	public void configure(Configuration configuration) throws MissingConfigurationParameterException {

	}

}
