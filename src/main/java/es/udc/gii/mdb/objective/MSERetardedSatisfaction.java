package es.udc.gii.mdb.objective;

import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.motivation.buffer.MotivationEpisode;

import java.util.List;

/**
 * Scores a reward model by how well it predicts the delayed rewards of the episodes in its
 * memory.
 */
public class MSERetardedSatisfaction {

	/**
	 * Mean squared error between the first output predicted for each episode's pair and the
	 * episode's delayed reward; lower is better. An empty memory gives NaN.
	 *
	 * @param model a reward model, with the parameters to score already decoded
	 * @return the mean squared error
	 */
	public static double calculateMSE(Model model) {
		List<MotivationEpisode> episodes = (List<MotivationEpisode>) (List) model.getMemory().getContent();
		double acum = 0;
		for (MotivationEpisode me : episodes) {
			// Real values, not normalised ones as in MSEModelCalculation, since the reward of an
			// episode is a plain number.
			double predicted = model.calculateOutput(me.getActionPerceptionPair()).get(0).getValue();
			// Example: 0.6 predicted against a delayed reward of 0.5 adds 0.01.
			acum += (predicted - me.getReward()) * (predicted - me.getReward());
		}
		return acum / episodes.size();
	}
}
