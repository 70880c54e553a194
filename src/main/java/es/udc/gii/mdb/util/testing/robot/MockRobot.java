/*
 * Runs the robot's components endlessly, in the order of its loop list, with every call acting on
 * the same scenario.
 */
package es.udc.gii.mdb.util.testing.robot;

public class MockRobot extends MDBRobot {

    public MockRobot(final String id) {
        super(id);
    }

    @Override
    public void run() {
        for(;;){
            for(String s : getLoop()){
                // An id that names both a sensor and an actuator only senses, and an id that names
                // neither is skipped.
                if(getSensors().containsKey(s)){
                    getSensors().get(s).sense(getScenario());
                }else {
                    if (getActuators().containsKey(s)){
                        getActuators().get(s).act(getScenario());
                    }
                }
            }
        }
    }

}
