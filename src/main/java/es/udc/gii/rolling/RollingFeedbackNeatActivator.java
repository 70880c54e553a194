/*
 * Loads a saved chromosome, turns it into a network activator and runs it in closed loop over one
 * normalized series of the stimuli matrix. It then prints each step's input, output and delayed
 * target as tab-separated text. init reads all settings and the downsampled stimuli.
 * displayActivation must run before activate(Activator), because in the shown code it is the only
 * method that fills serie_stimuli. The first fifo_size steps are driven by the real series, and
 * every later step takes the previous output as its input.
 */
package es.udc.gii.rolling;

import com.anji.integration.Activator;
import com.anji.integration.ActivatorTranscriber;
import com.anji.persistence.Persistence;
import com.anji.util.Configurable;
import com.anji.util.DummyConfiguration;
import com.anji.util.Properties;
import com.anji.util.Randomizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.jgap.Chromosome;
import org.jgap.Configuration;

public class RollingFeedbackNeatActivator implements Configurable {
	
	private static Logger logger = Logger.getLogger( RollingFeedbackNeatActivator.class );
	private Persistence db;
	private List idxs = new ArrayList();
	private double[][] stimuli;
    private double[][] targets;
    private double[][] serie_stimuli;
	private ActivatorTranscriber activatorFactory;	
	private Randomizer randomizer;
	private int delay=10;
	private int num_serie=1;
	/**
	 * Number of leading steps fed with real stimuli before feedback starts; it is read from
	 * temporal.connection.fifo.size.
	 */
	private int fifo_size;
    /**
     * Any failure while reading settings, including a failed file load, is rethrown as
     * IllegalArgumentException carrying the original exception's class and message.
     */
    public void init( Properties props ) {
        try {
            randomizer = (Randomizer)props.singletonObjectProperty( Randomizer.class );
	        db = (Persistence)props.singletonObjectProperty( "persistence" );
	        activatorFactory = (ActivatorTranscriber)props.singletonObjectProperty( ActivatorTranscriber.class );
	        stimuli = reduceMatrix(Properties.loadArrayFromFile( props.getResourceProperty( RollingFitnessFunction.STIMULI_FILE_NAME_KEY ) ), props.getIntProperty("fitness.stimuli_step"));
	        delay = props.getIntProperty("fitness.delay");
	        num_serie = props.getIntProperty("fitness.num_serie");
	        fifo_size=props.getIntProperty("temporal.connection.fifo.size");
        }
        catch (Exception e) {
            throw new IllegalArgumentException( "invalid properties: " + e.getClass().toString() + ": " + e.getMessage() );
        }
    }
    
    /**
     * Keeps every step-th row, giving matrix.length/step rows by integer division; with 25 rows
     * and step 3 the result has 8 rows, taken from rows 0, 3, ..., 21. Each copied row takes the
     * width of row 0, so every kept row must be at least that wide, and step must be positive.
     */
    private double[][] reduceMatrix(double[][] matrix, int step)
    {
    	double[][] new_matrix = new double[matrix.length/step][matrix[0].length];
    	for (int i = 0; i<new_matrix.length; i++)
			System.arraycopy(matrix[i*step], 0, new_matrix[i], 0, new_matrix[i].length);
    	return new_matrix;
    }

    /**
     * Loads the chromosome by id from the configured persistence and transcribes it into an
     * activator before running it.
     */
    public SortedMap activate( String chromId ) throws Exception {
    	Configuration config = new DummyConfiguration();
        Chromosome chrom = db.loadChromosome( chromId, config );
    	Activator activator = activatorFactory.newActivator( chrom );
    	
    	return activate(activator);
    }
    
    /**
     * The result maps each step index, boxed as Integer, to that step's output array; TreeMap
     * keeps the keys in ascending step order for display.
     */
    public SortedMap activate(Activator activator) throws Exception {
        final SortedMap result = new TreeMap();
        double[][] response = new double[serie_stimuli.length][serie_stimuli[0].length];
        double[] input = new double[serie_stimuli[0].length];
        
        int i;
        // fifo_size must be between 1 and the series length, because the feedback loop below reads
        // response[j-1], which fails when no step has run yet.
        for (i =0; i<this.fifo_size; i++)
		{
			response[i] = activator.next(serie_stimuli[i]);
		}
        // after the first fifo_size steps, each output is fed back as the next input
        for (int j=i; j<serie_stimuli.length; j++)
        {
        	// Because of the copy, the array passed to the activator is never the stored response
        	// row. The output width must match the activator's input width, which is one column
        	// for the series built in displayActivation.
        	input = Arrays.copyOf(response[j-1],response[j-1].length);
        	response[j]=activator.next(input);
        }
        for (i = 0; i<serie_stimuli.length; i++)
        {
        	result.put( i, response[i] );	
        }
        return result;
    }
    
    /**
     * The target for row i is the value of column index at row i+delay, normalized with the min
     * and max of the whole matrix and the bounds .1 and .9. For example, with delay 10, row 0 gets
     * row 10's value. The last delay rows stay 0.0.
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


    public String displayActivation( String chromId ) throws Exception {
    	StringBuffer result = new StringBuffer();
    	// Builds the single-column input series from column num_serie, normalized with the same
    	// whole-matrix min and max as the targets so that inputs and targets share one scale.
    	serie_stimuli = new double[stimuli.length][1];
		double stimuli_max = RollingUtils.max(stimuli);
		double stimuli_min = RollingUtils.min(stimuli);
		double new_lower_bound = .1;
        double new_upper_bound = .9;
		for (int i=0; i<serie_stimuli.length; i++)
		{
			serie_stimuli[i][0]=RollingUtils.normalize(stimuli[i][num_serie],stimuli_min,stimuli_max,new_lower_bound,new_upper_bound);
		}
        targets = prepareTargets(num_serie);
        Map responses = activate( chromId );
        Iterator i = responses.keySet().iterator();
        // The header line holds the input row count and the target row count, which are equal.
        // Each following line is the index, input columns, output columns and target columns,
        // tab-separated.
        result.append( serie_stimuli.length + "\t" + targets.length + "\n" );
        while ( i.hasNext() ) {
            Integer idx = (Integer)i.next();
            int index = idx.intValue();
            double[] response = (double[])responses.get( idx );
            result.append( index ).append( "\t" ).append( serie_stimuli[index][0] );
            for (int j = 1; j<serie_stimuli[index].length;j++)
                result.append( "\t" ).append( serie_stimuli[index][j] );
            result.append("\t").append( response[0] );
            for (int j = 1; j<response.length;j++)
                result.append( "\t" ).append( response[j] );
            result.append("\t").append( targets[index][0] );
            for (int j = 1; j<targets[index].length;j++)
                result.append( "\t" ).append( targets[index][j] );
            result.append( "\n" );
        }
        return result.toString();
    }

    
    private static void printUsage() {
		System.err.println( "activator <properties-file> <chromosome-id>" );

	}
	
	/**
	 * Needs a properties file path and a chromosome id; with fewer arguments only the usage line
	 * is printed after the banner.
	 */
	public static void main( String[] args ) throws Exception {
		System.out.println( "ANJI v2.0, Copyright (C) 2004 Alex Example and Sam Sample\n" +
            "ANJI comes with ABSOLUTELY NO WARRANTY\n" +
            "This is free software, and you are welcome to redistribute it\n" +
	        "under the conditions of the GNU General Public License." );
		if ( args.length < 2 ) {
			printUsage();
		}
		else {
			RollingFeedbackNeatActivator na = new RollingFeedbackNeatActivator();
            Properties props = new Properties( args[0] );
			na.init( props );
			logger.info( "\n" + na.displayActivation( args[1] ) );
		}
	}
}
