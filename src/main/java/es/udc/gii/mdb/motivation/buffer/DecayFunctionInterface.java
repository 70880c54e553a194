package es.udc.gii.mdb.motivation.buffer;

import es.udc.gii.mdb.util.config.Configurable;

public interface DecayFunctionInterface extends Configurable {
	
	/**
	 * Returns the value for one episode given the start, end and current values; implementations
	 * may ignore some arguments.
	 */
	public double getDecayValue(MotivationEpisode motivationEpisody, double initValue, double endValue, double currentValue);
	
	/**
	 * It returns the whole decay value.
	 * @return Decay value
	 */
	public double getDecayFactor();

	/**
	 * It returns the maximum decay value.
	 * @return Max decay value
	 */
	public double getInitValue();

}
