package es.udc.gii.mdb.motivation;

/**
 * A generic goal for the evaluation system
 * 
 *
 * @param <E> Datatype of the goal
 */
public interface MotivationGoal<E> {

	/**
	 * REAL marks a final goal; every subspace class shown here returns SUBGOAL.
	 */
	public static enum Type {
		REAL, SUBGOAL
	}

	public boolean goalReached(E e);

	public Type getType();

	public void setDistance(double distance);

	public double getDistance();

	public E getData();

}
