/*
 * Loads the mock robot configuration and checks how the singleton pair map turns a field id with a
 * _t or _t+n suffix into a module, an index inside that module and a component type. It then
 * checks that a constraint on such an id reads the value from the matching perception of a pair.
 * greaterThanZero builds an anonymous DoubleConstraint with reference value 0.
 */
package es.udc.gii.mdb.perception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.udc.gii.mdb.perception.ActionPerceptionPairMap.APPairModule;
import es.udc.gii.mdb.perception.constraint.DoubleConstraint;
import es.udc.gii.mdb.robot.ComponentValue;
import es.udc.gii.mdb.util.config.MDBConfiguration;

import java.util.Arrays;

import org.junit.Test;

public class ActionPerceptionPairMapTest {

    @Test
    public void fieldIdsResolveToModuleIndexAndComponent() {
        // The path is set before getInstance, so the map is built from this file.
        MDBConfiguration.setConfigurationFilePath("fileconf/mockRobotCycle.xml");
        ActionPerceptionPairMap map = ActionPerceptionPairMap.getInstance();

        assertEquals(Arrays.asList("distance_t+n", "angle_t+n", "visible_t+n"), map.getExternalTnIds());
        assertEquals(APPairModule.EXTERNAL_T, map.getModule("angle_t"));
        assertEquals(APPairModule.SATISFACTION_T_N, map.getModule("satisfaction_t+n"));
        // visible is the third external field at t+n, so its relative index is 2; satisfaction_t+n
        // sits at index 0 of its own module.
        assertEquals(2, map.getRelativeIndex("visible_t+n"));
        assertEquals(0, map.getRelativeIndex("satisfaction_t+n"));
        assertEquals("visible", map.getType("visible_t+n"));
        assertTrue(map.getInternalTIds().isEmpty());

        // A constraint reads its field from the module's perception at the relative index.
        ActionPerceptionPair app = new ActionPerceptionPair();
        app.setExternalT(new Perception(new ComponentValue("distance", 2, 0), new ComponentValue("angle", -1, 0)));
        app.setExternalTn(new Perception(new ComponentValue("distance", 3, 0), new ComponentValue("angle", 1, 0),
                new ComponentValue("visible", 0, 0)));
        // angle_t+n resolves to index 1 of externalTn, which holds 1 here, so 1 > 0 holds; angle_t
        // reads -1 from externalT at the same index and fails.
        assertTrue(greaterThanZero("angle_t+n").isSatisfied(app));
        assertFalse(greaterThanZero("angle_t").isSatisfied(app));
    }

    private static DoubleConstraint greaterThanZero(String field) {
        return new DoubleConstraint(field, 0) {
            @Override
            protected boolean doEvaluate(double value) {
                // getRefValue returns the 0 given to the constructor.
                return value > getRefValue();
            }
        };
    }
}
