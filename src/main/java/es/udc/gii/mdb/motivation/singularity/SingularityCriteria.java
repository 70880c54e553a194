/*
 * Combines several singularity criteria, pairing each one with a weight at the same list position.
 * addCriterion appends to both lists together, and update forwards to every child in insertion
 * order. Both lists must be assigned before either method is used.
 */
package es.udc.gii.mdb.motivation.singularity;

import java.util.List;

public abstract class SingularityCriteria extends SingularityCriterion {

    /**
     * List of criteria
     */
    public List<SingularityCriterion> criteria;
    /**
     * Weights assigned to each criterion
     */
    public List<Double> weights;

    @Override
    public void addCriterion(SingularityCriterion criterion, double weight) {
        this.criteria.add(criterion);
        this.weights.add(weight);
    }

    @Override
    public void update() {
        for (SingularityCriterion sc : this.criteria) {
            sc.update();
        }
    }

}
