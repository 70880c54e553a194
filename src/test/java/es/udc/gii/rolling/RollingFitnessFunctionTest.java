package es.udc.gii.rolling;

import static org.junit.Assert.assertEquals;

import com.anji.persistence.Persistence;
import com.anji.util.DummyConfiguration;
import com.anji.util.Properties;

import java.util.ArrayList;
import java.util.List;

import org.jgap.BulkFitnessFunction;
import org.jgap.Chromosome;

public class RollingFitnessFunctionTest {

	/**
	 * The evolver's part: create the fitness function from the properties and score stored
	 * chromosomes. Chromosome 1 copies the input, 2 lags it further, 3 does not follow it. The
	 * scores were worked out apart from the code: per column 1 - (sum of |target - response|)/rows,
	 * averaged over the two columns, times 1e9, rounded.
	 */
	@org.junit.Test
	public void scoresNetworksThatTrackTheSeriesHigher() throws Exception {
		Properties props = new Properties("rolling/rolling.properties");
		// Built from the fitness_function.class and persistence.class keys of rolling.properties.
		BulkFitnessFunction function = (BulkFitnessFunction) props.singletonObjectProperty("fitness_function");
		Persistence db = (Persistence) props.singletonObjectProperty("persistence");
		List<Chromosome> chromosomes = new ArrayList<Chromosome>();
		for (String id : new String[] { "1", "2", "3" })
			chromosomes.add(db.loadChromosome(id, new DummyConfiguration()));
		function.evaluate(chromosomes);
		// The expected scores depend on rolling/datos.txt and the stored chromosome files. If
		// either changes, the scores must be worked out again. They must also keep the order 1 > 2
		// > 3.
		assertEquals(869059643, chromosomes.get(0).getFitnessValue());
		assertEquals(810946910, chromosomes.get(1).getFitnessValue());
		assertEquals(728750446, chromosomes.get(2).getFitnessValue());
	}
}
