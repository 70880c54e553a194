package es.udc.gii.mdb.core.condition.composite;

import es.udc.gii.mdb.core.condition.StopCondition;
import es.udc.gii.mdb.core.condition.impl.MaxCyclesStopCondition;
import es.udc.gii.mdb.core.condition.impl.MaxTimeStopCondition;
import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.Configuration;

/**
 * Combination of stop conditions. Its configuration holds one
 * <tt>stop-condition</tt> element per combined condition, whose
 * <tt>class</tt> attribute names its kind (<tt>max-cycles</tt> or
 * <tt>max-time</tt>), and may hold nested <tt>and</tt> or <tt>or</tt>
 * elements.
 *
 * For an example of configuration see the documentation of interface
 * {@link es.udc.gii.mdb.core.condition.SimpleStopCondition SimpleStopCondition}
 */
public abstract class CompositeStopCondition implements StopCondition {

    private List<StopCondition> stopConditions = new ArrayList<>();

    public List<StopCondition> getStopConditions() {
        return stopConditions;
    }

    @Override
    public void configure(Configuration conf) throws MissingConfigurationParameterException {
        List<String> kinds = conf.getList("stop-condition[@class]");
        for (int i = 0; i < kinds.size(); i++) {
            stopConditions.add(create(kinds.get(i), conf.subset("stop-condition(" + i + ")")));
        }
        for (String kind : new String[]{"and", "or"}) {
            for (int i = 0; i < conf.getList(kind + "[@class]").size(); i++) {
                stopConditions.add(create(kind, conf.subset(kind + "(" + i + ")")));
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
        condition.configure(conf);
        return condition;
    }
}
