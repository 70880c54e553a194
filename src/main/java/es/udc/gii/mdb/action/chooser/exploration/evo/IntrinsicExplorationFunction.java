/*
 * Static distance helpers for the evolutionary exploration criterion: a bell-shaped intrinsic
 * score, a piecewise-linear density certainty and a Euclidean distance over chosen tn indexes.
 */
package es.udc.gii.mdb.action.chooser.exploration.evo;

import es.udc.gii.mdb.perception.ActionPerceptionPair;

public class IntrinsicExplorationFunction {

    public static double calculateIntrinsicExploration(double dt_k, double dt_sat) {
        // Gaussian centred at 2·dt_sat and twice as wide above the centre. With dt_sat 1, dt_k 1
        // gives exp(-6.25) ≈ 0.0019 and dt_k 3 gives exp(-1.5625) ≈ 0.21.
        double exponentComponent = (dt_k - 2 * dt_sat) * 2.5 / dt_sat;
        if (dt_k < 2 * dt_sat) {
            return Math.exp(-(exponentComponent * exponentComponent));
        } else {
            exponentComponent = exponentComponent / 2;
            return Math.exp(-(exponentComponent * exponentComponent));
        }
    }

    public static double calculateDensityCertainty(double dt_k, double dt_sat, double dt_act) {
        if (dt_k < dt_sat) {
            return 1;
        } else {
            // Equal to 1 below dt_sat, falling linearly to 0 at dt_act; e.g. dt_sat 1, dt_act 2,
            // dt_k 1.5 gives 0.5.
            return Math.max(1 - (dt_k - dt_sat) / (dt_act - dt_sat), 0);
        }
    }

    public static double calculateDistance(ActionPerceptionPair app1, ActionPerceptionPair app2, int[] indexes) {
        double sum = 0;
        for (int i : indexes) {
            // Only the tn perceptions of both pairs are compared.
            double dif = app1.getExternalTn().get(i).getValue() - app2.getExternalTn().get(i).getValue();
            dif *= dif;
            sum += dif;
        }
        return Math.sqrt(sum);
    }

}
