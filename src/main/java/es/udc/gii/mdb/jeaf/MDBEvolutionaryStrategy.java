/*
 * Concrete evolutionary strategy whose init hook is empty, relying wholly on inherited behaviour.
 */
package es.udc.gii.mdb.jeaf;

import es.udc.gii.common.eaf.algorithm.EvolutionaryStrategy;

public class MDBEvolutionaryStrategy extends EvolutionaryStrategy{

  /**
   * Perform specific initialization tasks.
   */
  @Override
  protected void init() {
  }

}
