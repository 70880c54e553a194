/*
 * Checks that configuring a behavior whose memory class cannot be found throws
 * MissingConfigurationParameterException.
 */
package es.udc.gii.mdb.knowledge.procedural;

import es.udc.gii.mdb.util.exception.MissingConfigurationParameterException;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.XMLConfiguration;
import org.junit.Test;

/**
 * The behaviour of fileconf/mockRobotCycle.xml.
 */
public class SimpleBehaviorTest {

    @Test(expected = MissingConfigurationParameterException.class)
    public void memoryClassThatIsMissingFailsTheConfiguration() throws Exception {
        Configuration conf = new XMLConfiguration("fileconf/mockRobotCycle.xml").subset("proceduralKnowledge.behavior");
        // Only this key is changed from the file's behavior block, so the missing class alone is
        // what makes configure fail.
        conf.setProperty("memory.class", "es.udc.gii.mdb.memory.stm.Missing");
        new SimpleBehavior().configure(conf);
    }
}
