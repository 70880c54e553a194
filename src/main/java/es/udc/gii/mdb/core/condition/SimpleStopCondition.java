package es.udc.gii.mdb.core.condition;

/**
 * This interface defines a common methods for every condition which would be
 * evaluated to decide when the core must stop the cycles. <br>
 * Implementations of this interface can have two kinds of tasks according with
 * the context:<br>
 * <ul>
 * <li>Stop conditions: this conditions must be defined in the configuration
 * file (tag <tt>
 * &lt;stop-conditions&gt; </tt>).<br>
 * A stop condition
 * checks in every blackboard cycle if it is true in order to stop the blackboard
 * cycle.</li>
 * <li>Termination conditions: this conditions must be defined in the
 * configuration file (tag <tt>
 * &lt;termination-conditions&gt;
 * </tt>). <br>
 * Termination cOnditions check during the simulation if
 * they are true in order to stop the sequence of blackboard cycles </li>
 * </ul>
 *
 * Some examples:
 *
 * Example of a stop condition using {@link es.udc.gii.mdb.core.condition.impl.MaxCyclesStopCondition MaxCyclesStopCondition}
 *
 * <pre>
 *   &lt;stop-conditions&gt;
 *    &lt;max-cycles&gt;
 *      &lt;cycles&gt;20&lt;/cycles&gt;
 *    &lt;/max-cycles&gt;
 *   &lt;/stop-conditions&gt;
 * </pre>
 * Example of a termination condition using {@link es.udc.gii.mdb.core.condition.impl.MaxTimeStopCondition MaxTimeStopCondition}
 *
 * <pre>
 *   &lt;termination-conditions&gt;
 *     &lt;max-time&gt;
 *       &lt;milliseconds&gt;1200000&lt;/milliseconds&gt;
 *     &lt;/max-time&gt;
 *   &lt;/termination-conditions&gt;
 * </pre>
 *
 * Example of a composite termination condition using {@link es.udc.gii.mdb.core.condition.composite.AndCompositeStopCondition AndCompositeStopCondition}
 *
 * <pre>
 *   &lt;termination-conditions&gt;
 *      &lt;and class="composite"&gt;
 *          &lt;stop-condition class="max-cycles"&gt;
 *              &lt;cycles&gt;20&lt;/cycles&gt;
 *          &lt;/stop-condition&gt;
 *          &lt;stop-condition class="max-time"&gt;
 *              &lt;seconds&gt;10&lt;/seconds&gt;
 *          &lt;/stop-condition&gt;
 *      &lt;/and&gt;
 *   &lt;/termination-conditions&gt;
 * </pre>
 *
 * Example of a composite stop condition using {@link es.udc.gii.mdb.core.condition.composite.OrCompositeStopCondition OrCompositeStopCondition}
 *
 * <pre>
 *  &lt;stop-conditions&gt;
 *     &lt;or class=&quot;composite&quot;&gt;
 *         &lt;stop-condition class=&quot;max-cycles&quot;&gt;
 *             &lt;cycles&gt;20&lt;/cycles&gt;
 *         &lt;/stop-condition&gt;
 *         &lt;stop-condition class=&quot;max-time&quot;&gt;
 *             &lt;seconds&gt;10&lt;/seconds&gt;
 *         &lt;/stop-condition&gt;
 *     &lt;/or&gt;
 *  &lt;/stop-conditions&gt;
 * </pre>
 * 
 */
public interface SimpleStopCondition extends StopCondition {
}
