/*
 * Builds stop conditions from XML snippets and evaluates them against the core singleton. It
 * checks that "and" requires every leaf and "or" any one, that single leaves work alone, and that
 * a nested composite acts as one leaf.
 */
package es.udc.gii.mdb.core.condition;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.udc.gii.mdb.core.MDBCore;
import es.udc.gii.mdb.core.condition.composite.CompositeStopCondition;

import java.io.StringReader;

import org.apache.commons.configuration.XMLConfiguration;
import org.junit.Test;

public class StopConditionTest {

    /**
     * The kind is both the factory key and the subset prefix: kind "and" reads the and element
     * under the termination-conditions root added here.
     */
    private static StopCondition load(String kind, String xml) throws Exception {
        XMLConfiguration conf = new XMLConfiguration();
        conf.load(new StringReader("<termination-conditions>" + xml + "</termination-conditions>"));
        return CompositeStopCondition.create(kind, conf.subset(kind));
    }

    @Test
    public void compositesCombineTheirLeaves() throws Exception {
        // The core has run 0 cycles: max-cycles 0 holds, max-time of an hour does not.
        String leaves = "<stop-condition class=\"max-cycles\"><cycles>0</cycles></stop-condition>"
                + "<stop-condition class=\"max-time\"><seconds>3600</seconds></stop-condition>";
        MDBCore core = MDBCore.getInstance();
        assertFalse(load("and", "<and class=\"composite\">" + leaves + "</and>").evaluateCondition(core));
        assertTrue(load("or", "<or class=\"composite\">" + leaves + "</or>").evaluateCondition(core));
        // One cycle is not yet reached, while a zero-millisecond limit has already passed on the
        // next line.
        assertFalse(load("max-cycles", "<max-cycles><cycles>1</cycles></max-cycles>").evaluateCondition(core));
        assertTrue(load("max-time", "<max-time><milliseconds>0</milliseconds></max-time>").evaluateCondition(core));
        // A nested composite counts as one leaf of its parent.
        assertTrue(load("and", "<and class=\"composite\"><max-cycles><cycles>0</cycles></max-cycles>"
                + "<or class=\"composite\">" + leaves + "</or></and>").evaluateCondition(core));
    }
}
