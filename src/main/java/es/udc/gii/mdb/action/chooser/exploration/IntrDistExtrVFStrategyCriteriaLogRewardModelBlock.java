/*
 * Plain holder for the values that IntrDistExtrVFStrategyCriteria computes for one pair and one
 * reward model. getValues fills it in two passes, raw values first and normalised values second,
 * and getLogMultipleData reads every field back in declaration order.
 */
package es.udc.gii.mdb.action.chooser.exploration;

public class IntrDistExtrVFStrategyCriteriaLogRewardModelBlock {

    private double eu;
    private double intrinsicValue;
    private double currentVF;
    private double previousVF;
    /**
     * Set to (currentVF - previousVF) times the maximum capacity of the reward model's memory.
     */
    private double deltaVF;
    /**
     * Density certainty of the model for this pair; the success certainty cs belongs to the model,
     * so it repeats across pairs.
     */
    private double cd;
    private double cs;
    /**
     * Min-max scaled over the pairs of the same getValues call for each model ID, and 0 when all
     * those pairs tied.
     */
    private double intrinsicNorm;
    private double extrinsicNorm;
    private double intrinsicNormPond;
    private double extrinsicNormPond;

    /**
     * Every field starts at 0.0 until its setter runs.
     */
    public IntrDistExtrVFStrategyCriteriaLogRewardModelBlock() {
    }

    public double getEu() {
        return eu;
    }

    public void setEu(double eu) {
        this.eu = eu;
    }

    public double getIntrinsicValue() {
        return intrinsicValue;
    }

    public void setIntrinsicValue(double intrinsicValue) {
        this.intrinsicValue = intrinsicValue;
    }

    public double getCurrentVF() {
        return currentVF;
    }

    public void setCurrentVF(double currentVF) {
        this.currentVF = currentVF;
    }

    public double getPreviousVF() {
        return previousVF;
    }

    public void setPreviousVF(double previousVF) {
        this.previousVF = previousVF;
    }

    public double getDeltaVF() {
        return deltaVF;
    }

    public void setDeltaVF(double deltaVF) {
        this.deltaVF = deltaVF;
    }

    public double getCd() {
        return cd;
    }

    public void setCd(double cd) {
        this.cd = cd;
    }

    public double getCs() {
        return cs;
    }

    public void setCs(double cs) {
        this.cs = cs;
    }

    public double getIntrinsicNorm() {
        return intrinsicNorm;
    }

    public void setIntrinsicNorm(double intrinsicNorm) {
        this.intrinsicNorm = intrinsicNorm;
    }

    public double getExtrinsicNorm() {
        return extrinsicNorm;
    }

    public void setExtrinsicNorm(double extrinsicNorm) {
        this.extrinsicNorm = extrinsicNorm;
    }

    public double getIntrinsicNormPond() {
        return intrinsicNormPond;
    }

    public void setIntrinsicNormPond(double intrinsicNormPond) {
        this.intrinsicNormPond = intrinsicNormPond;
    }

    public double getExtrinsicNormPond() {
        return extrinsicNormPond;
    }

    public void setExtrinsicNormPond(double extrinsicNormPond) {
        this.extrinsicNormPond = extrinsicNormPond;
    }

}
