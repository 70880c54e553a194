/*
 * Scores each chromosome by how well its network reproduces a stimuli series delay rows ahead.
 * init loads the downsampled stimuli. For each of the first series columns, evaluate feeds the
 * normalized column to the activator as one batch, compares the output with the same column
 * shifted by delay, and turns the mean error into a large integer fitness. Inputs and targets
 * share the min and max of the whole matrix, so every column is scaled alike.
 */
package es.udc.gii.rolling;

import com.anji.integration.Activator;
import com.anji.integration.ActivatorTranscriber;
import com.anji.integration.ErrorFunction;
import com.anji.integration.TranscriberException;
import com.anji.util.Configurable;
import com.anji.util.Properties;
import com.anji.util.Randomizer;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jgap.BulkFitnessFunction;
import org.jgap.Chromosome;

public class RollingFitnessFunction implements BulkFitnessFunction, Configurable {

	private static Logger logger = Logger.getLogger( RollingFitnessFunction.class );
	private static final String ADJUST_FOR_NETWORK_SIZE_FACTOR_KEY = "fitness.function.adjust.for.network.size.factor";
	private float adjustForNetworkSizeFactor = 0.0f;
	/**
	 * Public so that the activator classes read the stimuli file from the same property key.
	 */
	public static final String STIMULI_FILE_NAME_KEY = "stimuli.file";
	public static final String TARGETS_FILE_NAME_KEY = "targets.file";
	private static final String TARGETS_RANGE_KEY = "targets.range";
	private double[][] stimuli;
	private int delay = 10;
	private int series = 2;
	private double targetRange = 0.0d;
	private int maxFitnessValue;
	private ActivatorTranscriber activatorFactory;
	private Randomizer randomizer;

	public void init( Properties props ) {
		try {
			randomizer = (Randomizer) props.singletonObjectProperty( Randomizer.class );
			activatorFactory = (ActivatorTranscriber) props.singletonObjectProperty( ActivatorTranscriber.class );
			// Rows are thinned by fitness.stimuli_step before any use, so delay counts rows of the
			// reduced matrix, not rows of the file.
			stimuli = reduceMatrix(Properties.loadArrayFromFile( props.getResourceProperty( STIMULI_FILE_NAME_KEY ) ), props.getIntProperty("fitness.stimuli_step"));
			delay = props.getIntProperty("fitness.delay");
			series = props.getIntProperty("fitness.series");
		}
		catch ( Exception e ) {
			throw new IllegalArgumentException( "invalid properties: " + e.getClass().toString() + ": " + e.getMessage() );
		}

	}
	
	private double[][] reduceMatrix(double[][] matrix, int step)
    {
    	double[][] new_matrix = new double[matrix.length/step][matrix[0].length];
    	for (int i = 0; i<new_matrix.length; i++)
			System.arraycopy(matrix[i*step], 0, new_matrix[i], 0, new_matrix[i].length);
    	return new_matrix;
    }


	/**
	 * Subtracts the factor times the stimuli column count; with factor 0.5 and 4 columns, 100
	 * becomes 98. With the field at its initial 0.0 the value is unchanged.
	 */
	protected void setMaxFitnessValue( int aMaxFitnessValue ) {
		int minGenes = this.stimuli[0].length; 
		maxFitnessValue = aMaxFitnessValue - (int) ( adjustForNetworkSizeFactor * (float) minGenes );
	}
	
	/**
	 * Fitness per series is (1 - error/rows) * 10^9, averaged over the series and rounded; a mean
	 * error of 0.02 gives 980,000,000. A chromosome that cannot be transcribed scores 1. Other
	 * exceptions are not caught and stop the whole evaluation.
	 */
	public final void evaluate( List genotypes ) {
        for ( Iterator i = genotypes.iterator(); i.hasNext(); ) {
        	Chromosome genotype = (Chromosome)i.next();
            double fitness = 0;
            try {
                Activator activator = activatorFactory.newActivator( genotype );
                // The activator is reset once per chromosome, before the first series, not between
                // series.
                activator.reset();
                for (int j=0; j<series; j++)
                {
	                double[][] responses = activator.next( prepareStimulus(j) );
	                double[][] targets = prepareTargets(j);
	                double sumDiff = ErrorFunction.getInstance().calculateError( targets, responses, false );
	                sumDiff /= (double)targets.length;
	                sumDiff = (1.0d - sumDiff) * Math.pow(10, 9);
	                fitness += sumDiff;
                }
                fitness /= (double)series;
                genotype.setFitnessValue( (int)Math.round(fitness) );
             }
            catch (TranscriberException e) {
            	logger.warn( "transcriber error: " + e.getMessage() );
                genotype.setFitnessValue( 1 );
            }
        }
	}
	
    
    protected int calculateErrorFitness( double[][] responses, double minResponse, double maxResponse ) {
    	
    	return 0;
        
    }
    
    

	protected double getTargetRange() {
		return targetRange;
	}

	protected double[][] getStimuli() {
		return stimuli;
	}

	public int getMaxFitnessValue() {
		return maxFitnessValue;
	}
	
	/**
	 * Builds the same delayed, normalized targets as the activator classes; the last delay rows
	 * stay 0.0.
	 */
	public double[][] prepareTargets(int index)
    {
    	double[][] targets = new double[stimuli.length][1];
    	double stimuli_max = RollingUtils.max(stimuli);
		double stimuli_min = RollingUtils.min(stimuli);
		double new_lower_bound = .1;
        double new_upper_bound = .9;
	
        for (int i=0; i<(stimuli.length-delay); i++)
		{
			targets[i][0]=RollingUtils.normalize(stimuli[i+delay][index],stimuli_min,stimuli_max,new_lower_bound,new_upper_bound);
		}
        
        return targets;
    }
	
	/**
	 * Normalizes column index row by row. Like the targets, only the rows before the last delay
	 * rows are filled and the rest stay 0.0, so inputs and targets line up row for row.
	 */
	public double[][] prepareStimulus(int index)
    {
		double[][] st = new double[stimuli.length][1];
    	double stimuli_max = RollingUtils.max(stimuli);
		double stimuli_min = RollingUtils.min(stimuli);
		double new_lower_bound = .1;
        double new_upper_bound = .9;
	
        for (int i=0; i<(stimuli.length-delay); i++)
		{
			st[i][0]=RollingUtils.normalize(stimuli[i][index],stimuli_min,stimuli_max,new_lower_bound,new_upper_bound);
		}
        
        return st;
    }
	
	

}
