/*
 * Assigns each KDE subspace goal a distance equal to the Euclidean norm of its rescaled mean. A
 * single shared instance is created on the first getInstance call. evaluateGoals skips goals of
 * any other type, and their distance keeps its earlier value.
 */
package es.udc.gii.mdb.motivation.singularity;

import es.udc.gii.mdb.motivation.KDESubspace;
import es.udc.gii.mdb.motivation.MotivationGoal;
import es.udc.gii.mdb.perception.ActionPerceptionPair;

import java.util.List;

public class DistanceEvaluator {
    
    
    private static DistanceEvaluator instance = null;
    
    
    public static DistanceEvaluator getInstance(){
        if(instance == null){
            instance = new DistanceEvaluator();
        }
        return instance;
    }
    
    private DistanceEvaluator(){
        
    }

    public void evaluateGoals(List<MotivationGoal<ActionPerceptionPair>> goals) {
        for(MotivationGoal g : goals){
            if(g instanceof KDESubspace){
                assignDistance((KDESubspace)g);
            }
        }
    }

    // Scales the mean components to comparable ranges and uses its norm as the distance
    private void assignDistance(KDESubspace kdes) {
        // The length is copied from the mean, so any entries after index 5 stay 0 and add nothing
        // to the norm; the mean must have at least six entries.
        double[] mean = new double[kdes.getMean().length];
        
        double[] disMean = kdes.getMean();
        // Entries 0, 1, 3 and 4 are mapped from [-1, 1] onto [0, 1]; entries 2 and 5 are divided
        // by 1000.
        mean[0] = (disMean[0]+1.0)/2.0;
        mean[1] = (disMean[1]+1.0)/2.0;
        mean[2] = disMean[2]/1000.0;
        mean[3] = (disMean[3]+1.0)/2.0;
        mean[4] = (disMean[4]+1.0)/2.0;
        mean[5] = disMean[5]/1000.0;
        
       
        double suma = 0;
        for (double d : mean) {
            suma += d*d;
        }
        // Example: mean {0, 1, 500, -1, 0, 200} becomes {0.5, 1, 0.5, 0, 0.5, 0.2}, whose squares
        // sum to 1.79, giving a distance of about 1.338.
        double distance = Math.sqrt(suma);
        kdes.setDistance(distance);
    }
    
    
    
}
