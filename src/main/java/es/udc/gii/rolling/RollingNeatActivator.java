/*
 * Loads a saved chromosome, turns it into an activator and runs it once over a whole normalized
 * series in a single batch, with no feedback. It then prints the input, output and delayed target
 * for each step as tab-separated text. init reads the settings and downsampled stimuli using the
 * fitness function's property keys. displayActivation builds serie_stimuli from column num_serie
 * and then calls activate, which depends on that field being set.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.jgap.Chromosome;
import org.jgap.Configuration;

public class RollingNeatActivator implements Configurable {
	
	private static Logger logger = Logger.getLogger( RollingNeatActivator.class );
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
     * Wraps any failure in reading settings in an IllegalArgumentException holding the cause's
     * class name and message.
     */
    public void init( Properties props ) {
        try {
            randomizer = (Randomizer)props.singletonObjectProperty( Randomizer.class );
	        db = (Persistence)props.singletonObjectProperty( "persistence" );
	        activatorFactory = (ActivatorTranscriber)props.singletonObjectProperty( ActivatorTranscriber.class );
	        stimuli = reduceMatrix(Properties.loadArrayFromFile( props.getResourceProperty( RollingFitnessFunction.STIMULI_FILE_NAME_KEY ) ), props.getIntProperty("fitness.stimuli_step"));
	        delay = props.getIntProperty("fitness.delay");
	        num_serie = props.getIntProperty("fitness.num_serie");
        }
        catch (Exception e) {
            throw new IllegalArgumentException( "invalid properties: " + e.getClass().toString() + ": " + e.getMessage() );
        }
    }
    
    /**
     * Keeps rows 0, step, 2*step and so on, up to matrix.length/step rows; 10 rows with step 4
     * keep rows 0 and 4. The width of each kept row comes from row 0.
     */
    private double[][] reduceMatrix(double[][] matrix, int step)
    {
    	double[][] new_matrix = new double[matrix.length/step][matrix[0].length];
    	for (int i = 0; i<new_matrix.length; i++)
			System.arraycopy(matrix[i*step], 0, new_matrix[i], 0, new_matrix[i].length);
    	return new_matrix;
    }

    /**
     * Reads the chromosome by id from persistence and builds an activator for it.
     */
    public SortedMap activate( String chromId ) throws Exception {
    	Configuration config = new DummyConfiguration();
        Chromosome chrom = db.loadChromosome( chromId, config );
    	Activator activator = activatorFactory.newActivator( chrom );
    	return activate(activator);
    }
    
    /**
     * The whole input matrix goes to the activator in one call, and serie_stimuli must already
     * have been set by displayActivation. The keys are step indexes in ascending order.
     */
    public SortedMap activate(Activator activator) throws Exception {
        final SortedMap result = new TreeMap();
        double[][] response = activator.next( serie_stimuli );
        for (int i = 0; i<serie_stimuli.length; i++)
        {
        	result.put( i, response[i] );	
        }
        return result;
    }
    
    /**
     * Row i holds column index at row i+delay, normalized with the whole-matrix min and max and
     * the bounds .1 and .9. Rows past length minus delay stay 0.0; with 100 rows and delay 10,
     * these are rows 90 to 99.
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
     * Input values use the same whole-matrix min and max as the targets, so both lie on one scale.
     * The first output line holds the input and target row counts.
     */
    public String displayActivation( String chromId ) throws Exception {
    	StringBuffer result = new StringBuffer();
    	serie_stimuli = new double[stimuli.length][1];
		double stimuli_max = RollingUtils.max(stimuli);
		double stimuli_min = RollingUtils.min(stimuli);
		double new_lower_bound = .1;
        double new_upper_bound = .9;
		for (int i=0; i<serie_stimuli.length; i++)
		{
			serie_stimuli[i][0]=RollingUtils.normalize(stimuli[i][num_serie],stimuli_min,stimuli_max,new_lower_bound,new_upper_bound);
		}
        Map responses = activate( chromId );
        Iterator i = responses.keySet().iterator();
        // Targets are built from stimuli alone, so building them after activation gives the same
        // values as building them before.
        targets = prepareTargets(num_serie);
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
	 * Requires two arguments; otherwise it prints the usage line to standard error and runs
	 * nothing.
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
			RollingNeatActivator na = new RollingNeatActivator();
            Properties props = new Properties( args[0] );
			na.init( props );
			logger.info( "\n" + na.displayActivation( args[1] ) );
		}
	}
}
