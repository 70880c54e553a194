package es.udc.gii.mdb.core.condition.composite;

import es.udc.gii.mdb.core.condition.StopCondition;
import es.udc.gii.mdb.core.condition.impl.MaxCyclesStopCondition;
import es.udc.gii.mdb.core.condition.impl.MaxTimeStopCondition;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.HierarchicalConfiguration;

/**
 * Combination of stop conditions. Its configuration holds the combined
 * conditions: <tt>stop-condition</tt> elements whose <tt>class</tt> attribute
 * names their kind (<tt>max-cycles</tt> or <tt>max-time</tt>), bare
 * <tt>max-cycles</tt> or <tt>max-time</tt> elements, and nested <tt>and</tt>
 * or <tt>or</tt> elements.
 *
 * For an example of configuration see the documentation of interface
 * {@link es.udc.gii.mdb.core.condition.SimpleStopCondition SimpleStopCondition}
 */
public abstract class CompositeStopCondition implements StopCondition {

    /**
     * Filled by configure, which only appends, so configuring twice keeps the earlier conditions
     * too.
     */
    private List<StopCondition> stopConditions = new ArrayList<>();

    public List<StopCondition> getStopConditions() {
        return stopConditions;
    }

    @Override
    public void configure(Configuration conf) throws MissingConfigurationParameterException {
        // Elements are read kind by kind, so the list is grouped by element name: every
        // stop-condition element first, then max-cycles, max-time, and, or, whatever their order
        // in the file.
        for (String element : new String[]{"stop-condition", "max-cycles", "max-time", "and", "or"}) {
            // The cast requires a hierarchical configuration; an element name with no matching
            // children adds nothing.
            for (Object o : ((HierarchicalConfiguration) conf).configurationsAt(element)) {
                HierarchicalConfiguration sub = (HierarchicalConfiguration) o;
                // A stop-condition element without a class attribute yields a null kind, which
                // create rejects as unknown.
                String kind = element.equals("stop-condition") ? sub.getString("[@class]") : element;
                stopConditions.add(create(kind, sub));
            }
        }
    }

    /**
     * Builds and configures a stop condition of the given kind.
     *
     * @param kind <tt>max-cycles</tt>, <tt>max-time</tt>, <tt>and</tt> or <tt>or</tt>.
     * @param conf Configuration of the condition.
     * @return The condition.
     */
    public static StopCondition create(String kind, Configuration conf)
            throws MissingConfigurationParameterException {
        StopCondition condition;
        if ("max-cycles".equals(kind)) {
            condition = new MaxCyclesStopCondition();
        } else if ("max-time".equals(kind)) {
            condition = new MaxTimeStopCondition();
        } else if ("and".equals(kind)) {
            condition = new AndCompositeStopCondition();
        } else if ("or".equals(kind)) {
            condition = new OrCompositeStopCondition();
        } else {
            throw new MissingConfigurationParameterException("Unknown stop condition '" + kind + "'.");
        }
        // Each condition is configured as it is built, so a max-time condition starts its clock
        // when the enclosing composite is configured.
        condition.configure(conf);
        return condition;
    }
}
