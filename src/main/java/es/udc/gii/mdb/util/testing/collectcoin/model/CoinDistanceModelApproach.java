/*
 * Predicts a normalized coin distance: calculateOutputs rescales three inputs in [0,1], passes
 * them together with avance to CoinModelsCalculations, reads back the resulting distance and
 * angle, clamps the distance and divides it by maxDistance, with both parameters set in configure.
 */
package es.udc.gii.mdb.util.testing.collectcoin.model;

import es.udc.gii.mdb.knowledge.declarative.model.Model;
import es.udc.gii.mdb.knowledge.representation.RepresentationApproach;
import es.udc.gii.mdb.knowledge.representation.RepresentationConfiguration;
import es.udc.gii.mdb.memory.ltm.store.ModelToStore;
import es.udc.gii.mdb.memory.stm.Memory;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;
import es.udc.gii.mdb.util.exception.ModelException;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.Configuration;

public class CoinDistanceModelApproach extends RepresentationApproach {

	/**
	 * configure defaults these to 25 and 500, and maxDistance both scales the distance input and
	 * normalizes the output.
	 */
	private double avance, maxDistance;

	@Override
	public void doDecode(Iterator parameters) throws ModelException {
		
	}

	@Override
	public double[] calculateOutputs(double[] inputs) throws ModelException {
		// inputs come normalized in [0,1]; angles are mapped to [-PI/2, PI/2]
		double angle = inputs[0]*Math.PI - Math.PI/2;
		// For example, with the default maxDistance of 500, an input of 0.2 becomes a distance of
		// 100.
		double distance = inputs[1]*maxDistance;
		double motor = inputs[2]*Math.PI - Math.PI/2;
		
		// The results are read back through static getters, so they have to be read right after
		// this call.
		CoinModelsCalculations.calculateFromDistanceAndAngle(distance, angle, motor, avance);
		
		double distanceToReturn = CoinModelsCalculations.getDistance();
		double angleToReturn = CoinModelsCalculations.getAngle();	
		
		// With the defaults, a returned distance of 20 is at most avance and becomes 0. A larger
		// distance whose angle magnitude exceeds PI/2 by at least 1e-6 becomes maxDistance, giving
		// an output of 1. Otherwise, for example, a distance of 300 gives 300/500 = 0.6.
		if(distanceToReturn <= avance)
			distanceToReturn = 0;
		else if(Math.abs(angleToReturn) - Math.PI/2 >= 1e-6)
			distanceToReturn = maxDistance;

		return new double[]{distanceToReturn/maxDistance};
	}
	
	@Override
	public RepresentationConfiguration getRepresentationConfiguration() {
		return null;
	}

	
	@Override
	public void configure(Configuration configuration)
			throws MissingConfigurationParameterException {
				
		avance = configuration.getDouble("avance", 25);
		maxDistance = configuration.getDouble("maxDistance", 500);
	}

	@Override
	public void save(String fileName) throws ModelException {
		
	}

	@Override
	public ModelToStore createModelToStore(List chrom, Memory mem, Model m,
			String path2config, int iteration) {
		
		return null;
	}

	@Override
	public void isBufferActivated(boolean activated) {
		
	}

	@Override
	public int calculateNumberOfParameters() {
		
		return 0;
	}

}
